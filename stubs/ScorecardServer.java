// Stand-in for the game's scorecard server, which is not part of this project: it keeps the posted
// scores in memory only. Start: java stubs/ScorecardServer.java [port] (8080 when none is given).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers GET and POST on /scorecard with all the scores, highest first, one "name score" a line
 * (text/plain). A POST adds the score in its body, name newline score; a score that is not a
 * number gets 400.
 */
public class ScorecardServer {
    static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/scorecard", ScorecardServer::handle);
        server.start();
        System.out.println("Scorecard server on port " + port);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            String[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n", 2);
            try {
                Integer.parseInt(body[1].trim());
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            scores.add(new String[] {body[0], body[1].trim()});
            // a stable sort keeps the earlier of two equal scores first
            scores.sort(Comparator.comparingInt((String[] s) -> Integer.parseInt(s[1])).reversed());
        }
        StringBuilder ranking = new StringBuilder();
        for (String[] score : scores) {
            ranking.append(score[0]).append(' ').append(score[1]).append('\n');
        }
        byte[] answer = ranking.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
