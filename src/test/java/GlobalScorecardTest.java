/*
 * Runs the scorecard stub as a separate Java process on a free port, fills its ranking with HTTP
 * POSTs, then starts the MIDlet with a temporary JAD whose Scorecard-URL points at that stub. Each
 * test drives the phone keys to the Global Scorecard screen, or to Save Score, and compares the
 * Form's text line by line. Because the Form fills on a background thread, every check first waits
 * for the expected item count. After each test the stub process is destroyed, so the next test
 * starts with an empty ranking.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class GlobalScorecardTest {
    private Process server;

    /**
     * Binding to port 0 lets the OS choose an unused port; the socket closes on return, so the
     * port is free but nothing listens on it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the stand-in scorecard server on a free port and returns its URL. */
    private String startServer() throws IOException {
        int port = freePort();
        String java = System.getProperty("java.home") + "/bin/java";
        // The java launcher runs the single .java source file directly; inheritIO sends the stub's
        // output to the test log.
        this.server = new ProcessBuilder(java, "stubs/ScorecardServer.java", "" + port).inheritIO().start();
        // The process starts asynchronously, so this polls until a TCP connect succeeds;
        // Phone.waitFor fails after 10 seconds.
        Phone.waitFor("the scorecard server", () -> {
            try (Socket probe = new Socket("localhost", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        // The path matches the context that the stub registers.
        return "http://localhost:" + port + "/scorecard";
    }

    private static void post(String url, String name, int score) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput turns the request into a POST; the body has the same name-newline-score form
        // that GlobalScorecard.run writes.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((name + "\n" + score).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; the stub answers 400 when the score is not
        // a number.
        assertEquals(200, connection.getResponseCode());
    }

    /** Starts the MIDlet with a JAD of the test's own that points Scorecard-URL at url. */
    private static Sumo2_M2 menu(String url) throws IOException {
        File jad = File.createTempFile("Sumo2_M2", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(new File("Sumo2_M2.jad").toPath()), StandardCharsets.UTF_8);
        // The regex dot does not match a newline, so only the rest of the Scorecard-URL line is
        // replaced.
        Files.write(jad.toPath(), text.replaceAll("Scorecard-URL: .*", "Scorecard-URL: " + url)
                .getBytes(StandardCharsets.UTF_8));
        return Phone.menu(jad.getPath());
    }

    private static String lines(GlobalScorecard screen) {
        StringBuilder text = new StringBuilder();
        // Form.append(String) adds StringItems, and each appended text ends in a newline, so the
        // joined text can be compared with expected.
        for (int i = 0; i < screen.size(); ++i) {
            text.append(((StringItem) screen.get(i)).getText());
        }
        return text.toString();
    }

    private static void showScorecardAndGoBack(Sumo2_M2 midlet, String expected) {
        // Four DOWNs from Start Game move to the fifth menu item; SELECT and then * are expected
        // to show the scorecard.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT, Phone.STAR);
        assertSame(midlet.scorecardScreen, Phone.current());
        // The item count equals the expected line count only once run has appended every line; "1.
        // Bob 12\n2. Ann 7\n" splits into 2.
        Phone.waitFor("the scorecard", () -> midlet.scorecardScreen.size() == expected.split("\n").length);
        assertEquals(expected, lines(midlet.scorecardScreen));
        Phone.command(midlet.scorecardScreen.backCommand);
        assertSame(midlet.menuCanvas, Phone.current());
        assertEquals(1, Sumo2_M2.gameState);
    }

    @After
    public void stopServer() {
        if (this.server != null) {
            // Each test starts its own server, so a leftover process would only keep running.
            this.server.destroy();
        }
    }

    @Test
    public void listsTheRankingHighestFirstAndBackReturnsToTheMenu() throws IOException {
        String url = this.startServer();
        post(url, "Ann", 7);
        // Bob is posted after Ann, yet he is expected first because 12 beats 7.
        post(url, "Bob", 12);
        showScorecardAndGoBack(menu(url), "1. Bob 12\n2. Ann 7\n");
    }

    @Test
    public void saysSoWhenNoServerAnswers() throws IOException {
        // Nothing listens on the fresh port, so the connection fails and the catch appends its
        // single message line.
        showScorecardAndGoBack(menu("http://localhost:" + freePort() + "/scorecard"),
                "The scorecard could not be retrieved.\n");
    }

    @Test
    public void aSavedNamedScoreIsSubmittedAndTheRankingShown() throws IOException {
        String url = this.startServer();
        post(url, "Ann", 7);
        post(url, "Bob", 12);
        Sumo2_M2 midlet = Phone.play(menu(url));
        // The score that is saved is the rice-cake count; 9 places Cid between Bob's 12 and Ann's
        // 7.
        midlet.gameCanvas.riceCakes = 9;
        ScoreScreen screen = Phone.scoreScreen(Phone.STAR);
        screen.nameField.setString("Cid");
        Phone.command(screen.okCommand);
        // The local Top 5 must also hold Cid first, which is only true if no stored score is 9 or
        // more.
        assertEquals("Cid", midlet.topNames[0]);
        assertSame(midlet.scorecardScreen, Phone.current());
        Phone.waitFor("the ranking", () -> midlet.scorecardScreen.size() == 3);
        assertEquals("1. Bob 12\n2. Cid 9\n3. Ann 7\n", lines(midlet.scorecardScreen));
    }
}
