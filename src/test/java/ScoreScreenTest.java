/*
 * Tests the Save Score screen and the local Top 5. A saved score is the game's rice-cake count,
 * and answering Yes (*) on the pause menu's Save Score & Quit adds a name field. Saving a name
 * shows the global scorecard, whose Back returns to the menu. The Top Score page is read through
 * menuCanvas paints, and persistence is checked by restarting the MIDlet on MicroEmulator's
 * file-based record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Test;

public class ScoreScreenTest {

    private static void save(Sumo2_M2 midlet, String name, int riceCakes) {
        Phone.play(midlet);
        midlet.gameCanvas.riceCakes = riceCakes;
        // Answering * (Yes) makes the score screen show its name field.
        ScoreScreen screen = Phone.scoreScreen(Phone.STAR);
        screen.nameField.setString(name);
        Phone.command(screen.okCommand);
        // The named score goes on to the global scorecard; its Back returns to the main menu.
        assertSame(midlet.scorecardScreen, Phone.current());
        Phone.command(midlet.scorecardScreen.backCommand);
        assertSame(midlet.menuCanvas, Phone.current());
        assertEquals(1, Sumo2_M2.gameState);
    }

    @Test
    public void topScoreShowsTheEmptyTableOnAFreshInstall() {
        Sumo2_M2 midlet = Phone.menu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        String shown = Phone.shown(midlet.menuCanvas);
        // Five scores of 0, then five empty names, then the headings; (?s) lets .* span newlines.
        assertTrue(shown, shown.matches("(?s)(0\\n){5}(\\n){5}Name\\nScore\\nTOP 5\\n.*Top Score\\n"));
        Phone.press(Phone.POUND);
        assertEquals(1, Sumo2_M2.gameState);
    }

    @Test
    public void namedScoresTakeTheirPlaceAndOutliveARestart() throws IOException {
        File stores = new File(System.getProperty("user.home"), ".microemulator");
        if (stores.exists()) {
            // The store directory is cleared before the test; sorting in reverse places files
            // ahead of their parent directories so each delete succeeds.
            Files.walk(stores.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        // With "--rms file" the records are written to disk and survive a restart.
        Sumo2_M2 midlet = Phone.menu("Sumo2_M2.jad", "--rms", "file");
        save(midlet, "Ann", 15);
        save(midlet, "Bob", 9);
        // A name may hold a character that separates the saved fields.
        save(midlet, "Cid!", 12);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.shown(midlet.menuCanvas).startsWith("15\n12\n9\n0\n0\nAnn\nCid \nBob\n\n\n"));

        // A new MIDlet instance reads the Top 5 back from the record store.
        Sumo2_M2 restarted = Phone.start("Sumo2_M2.jad", "--rms", "file");
        assertArrayEquals(new String[] {"Ann", "Cid ", "Bob", "", ""}, restarted.topNames);
        assertArrayEquals(new int[] {15, 12, 9, 0, 0}, restarted.topScores);
    }

    @Test
    public void withoutANameOkGoesToTheMenuAndSavesNothing() {
        Sumo2_M2 midlet = Phone.play();
        // Answering # (No) leaves out the name field, so OK has nothing to save.
        ScoreScreen screen = Phone.scoreScreen(Phone.POUND);
        assertNull(screen.nameField);
        Phone.command(screen.okCommand);
        assertSame(midlet.menuCanvas, Phone.current());
        assertArrayEquals(new int[5], midlet.topScores);
        assertEquals(ScoreScreen.EMPTY_RECORDS, ScoreScreen.records);
    }
}
