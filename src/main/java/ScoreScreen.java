import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The Save Score screen, and the saved Top 5. The Top 5 is one record of one record store, in the
 * text that Sumo2_M2.loadScores parses: five name/score pairs and three extra fields, each
 * followed by its own separator character.
 */
public class ScoreScreen extends Form implements CommandListener {
    static final String STORE_NAME = "Sumo2Scores";
    // The table before anything is saved: five empty names with scores 0, and empty extras.
    static final String EMPTY_RECORDS = "@0/*0~^0()0!#0%&$+";
    // The separator characters of the table, in the order that loadScores reads them.
    static final String SEPARATORS = "@/*~^()!#%&$+";
    /**
     * This holds the text last loaded or saved, and stays EMPTY_RECORDS until one of them runs.
     */
    static String records;
    Sumo2_M2 midlet;
    int score;
    TextField nameField;
    Command okCommand;

    public ScoreScreen(boolean showInput, int score, Sumo2_M2 midlet) {
        super("Save Score");
        this.midlet = midlet;
        this.score = score;
        this.append(new StringItem("Score: ", "" + score));
        // Without input the screen only shows the score, and OK saves nothing.
        if (showInput) {
            // A name holds at most 10 characters.
            this.nameField = new TextField("Name", "", 10, TextField.ANY);
            this.append(this.nameField);
        }
        this.okCommand = new Command("OK", Command.OK, 1);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }

    /**
     * Reads the saved table into records. Record 1 is the first record a store is given, so the
     * table always lives there.
     */
    static void loadRecords() {
        // This is set before the store is opened, so an empty store or any failure leaves the
        // empty table.
        ScoreScreen.records = ScoreScreen.EMPTY_RECORDS;
        try {
            // true creates the store on the first run.
            RecordStore store = RecordStore.openRecordStore(ScoreScreen.STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                ScoreScreen.records = new String(store.getRecord(1));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commandAction(Command c, Displayable d) {
        Sumo2_M2.gameState = 1;
        // nameField is set only when the screen was built with input. An empty name is still saved
        // and sent.
        if (this.nameField != null) {
            this.addScore(this.nameField.getString(), this.score);
            // The named score goes on to the global scorecard, which shows the ranking in place
            // of the main menu.
            this.midlet.scorecardScreen.submit(this.nameField.getString(), this.score);
            return;
        }
        this.midlet.display.setCurrent(this.midlet.menuCanvas);
    }

    /**
     * Puts the score in the Top 5 above the first lower score, moving the rest down one and
     * dropping the fifth. A score that is not higher than any of the five changes nothing.
     */
    private void addScore(String name, int score) {
        // loadScores splits the table at the first of each separator, so a name keeps none: each
        // becomes a space.
        for (int i = 0; i < ScoreScreen.SEPARATORS.length(); ++i) {
            // For example, "Cid!" is saved as "Cid ".
            name = name.replace(ScoreScreen.SEPARATORS.charAt(i), ' ');
        }
        for (int i = 0; i < 5; ++i) {
            // The score must be strictly higher. It goes below an equal one: with {15, 12, 9, 0,
            // 0}, a 12 lands at index 2. A score of 0 or less never enters.
            if (score <= this.midlet.topScores[i]) continue;
            // This copies from the bottom up, so each entry moves before it is overwritten. The
            // old fifth entry falls off.
            for (int j = 4; j > i; --j) {
                this.midlet.topNames[j] = this.midlet.topNames[j - 1];
                this.midlet.topScores[j] = this.midlet.topScores[j - 1];
            }
            this.midlet.topNames[i] = name;
            this.midlet.topScores[i] = score;
            // The store is written only when the table changed.
            this.saveRecords();
            return;
        }
    }

    private void saveRecords() {
        String[] names = this.midlet.topNames;
        int[] scores = this.midlet.topScores;
        // The separators must appear in the order of SEPARATORS, which loadScores reads. With
        // empty names, scores of 0 and empty extras, this gives exactly EMPTY_RECORDS.
        ScoreScreen.records = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^"
                + scores[2] + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%"
                + this.midlet.savedExtra1 + "&" + this.midlet.savedExtra2 + "$" + this.midlet.savedExtra3 + "+";
        try {
            RecordStore store = RecordStore.openRecordStore(ScoreScreen.STORE_NAME, true);
            byte[] data = ScoreScreen.records.getBytes();
            // The first save adds the record that becomes record 1. Later saves overwrite it. If
            // the write fails, records already holds the new text.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
