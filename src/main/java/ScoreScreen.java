import javax.microedition.lcdui.Form;

public class ScoreScreen extends Form {
    static String records;

    public ScoreScreen(boolean showInput, int score, Sumo2_M2 midlet) {
        super("");
    }

    static void loadRecords() {
    }
}
