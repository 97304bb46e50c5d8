import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The Global Scorecard screen. The scorecard server, at the JAD attribute Scorecard-URL, answers
 * the ranking of all players as one "name score" line a player, highest first. A POST with the
 * body name, newline, score adds a score and answers the ranking the same way.
 */
public class GlobalScorecard extends Form implements CommandListener, Runnable {
    /**
     * Any failure, including a missing Scorecard-URL attribute or no server listening, ends in the
     * catch below, which shows the one error line.
     */
    Sumo2_M2 midlet;
    Command backCommand;
    // The name and score to send on the next connection, or null to only ask for the ranking
    String submitName;
    int submitScore;

    public GlobalScorecard(Sumo2_M2 midlet) {
        super("Global Scorecard");
        this.midlet = midlet;
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    /**
     * Clears the screen and asks for the ranking. MIDP networking must stay off the UI thread, so
     * the connection runs in a thread of its own.
     */
    public void start() {
        this.deleteAll();
        new Thread(this).start();
    }

    /**
     * Sends a named score to the server and shows the ranking it answers.
     */
    public void submit(String name, int score) {
        this.submitName = name;
        this.submitScore = score;
        this.midlet.display.setCurrent(this);
        this.start();
    }

    public void run() {
        HttpConnection connection = null;
        try {
            // A score is sent only when submit set a name; start alone only asks for the ranking.
            connection = (HttpConnection) Connector.open(this.midlet.getAppProperty("Scorecard-URL"));
            if (this.submitName != null) {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream out = connection.openOutputStream();
                out.write((this.submitName + "\n" + this.submitScore).getBytes());
                out.close();
                // This is cleared only after the body is written, so if opening or writing throws,
                // the next start posts the same score again.
                this.submitName = null;
            }
            // Any answer but 200 counts as a failure and shows the error line instead of a
            // ranking.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is read to its end one byte at a time, so the answer needs no
            // Content-Length.
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            // One line a player, numbered in the order received
            String text = new String(bytes.toByteArray());
            int rank = 0;
            // Empty lines take no rank, and a last line without a newline still counts: "Bob
            // 12\nAnn 7" gives "1. Bob 12" and "2. Ann 7".
            for (int start = 0, end; start < text.length(); start = end + 1) {
                end = text.indexOf('\n', start);
                if (end == -1) {
                    end = text.length();
                }
                if (end > start) {
                    ++rank;
                    this.append(rank + ". " + text.substring(start, end) + "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This is appended after any lines already shown, so a failure partway through still
            // leaves those lines on screen.
            this.append("The scorecard could not be retrieved.\n");
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back is the only command, and it always goes to the main menu in state 1.
     */
    public void commandAction(Command c, Displayable d) {
        Sumo2_M2.gameState = 1;
        this.midlet.display.setCurrent(this.midlet.menuCanvas);
    }
}
