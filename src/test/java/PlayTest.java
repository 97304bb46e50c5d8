/*
 * Tests gameplay on a live MIDlet: the intro tip, cursor movement and wrapping, taps that cost
 * rice cakes, chains of bursts with the combo reward, clearing a level, both ways the game ends,
 * pausing both with # and through MIDlet lifecycle calls, and the pause menu items. Most tests set
 * up a precise board with Phone.board, press keys, then wait on fields of the midlet and
 * gameCanvas because animation and fireballs run on the game's own timing. The state codes
 * canvasState -1 (intro), 0 (play), 1 (level clear) and 2 (game over), along with gameState 99 for
 * the pause menu, are read directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PlayTest {

    /** A new game: level 1, 15 rice cakes and a full clock. */
    private static void assertNewGame(Sumo2_M2 midlet) {
        assertEquals(15, midlet.gameCanvas.riceCakes);
        assertEquals(1, midlet.gameCanvas.level);
        // 900 is the full clock that each new game and each new level begins with.
        assertEquals(900, midlet.timeLeft);
    }

    @Test
    public void startGameSlidesInTheTipThenSelectStartsPlay() {
        Sumo2_M2 midlet = Phone.menu();
        Phone.press(Phone.SELECT);
        // canvasState -1 is the intro; past frame 70 the tip box has slid in far enough to be
        // drawn.
        Phone.waitFor("the tip box", () -> midlet.animFrame > 70 && midlet.canvasState == -1);
        assertTrue(Phone.shown(midlet.gameCanvas).contains("Confucius says:"));
        Phone.press(Phone.SELECT);
        assertEquals(0, midlet.canvasState);
        assertNewGame(midlet);
    }

    @Test
    public void cursorMovesAndWrapsAtTheEdges() {
        Sumo2_M2 midlet = Phone.play();
        Phone.press(Phone.UP, Phone.LEFT);
        // From the 0,0 starting cell, UP and LEFT wrap to 5,5, so the board is 6 by 6.
        assertEquals(5, midlet.gameCanvas.cursorRow);
        assertEquals(5, midlet.gameCanvas.cursorCol);
        // 56 and 54 are the keypad 8 and 6 keys, which move down and right and wrap 5 back to 0.
        Phone.press(56, 54);
        assertEquals(0, midlet.gameCanvas.cursorRow);
        assertEquals(0, midlet.gameCanvas.cursorCol);
        // The trace is row 0→1, col 0→1, key 2 moves row back to 0, then key 4 twice moves col 1→0
        // and wraps to 5.
        Phone.press(Phone.DOWN, Phone.RIGHT, 50, 52, 52);
        assertEquals(0, midlet.gameCanvas.cursorRow);
        assertEquals(5, midlet.gameCanvas.cursorCol);
    }

    @Test
    public void aTapCostsOneCakeAndRaisesTheSumo() {
        Sumo2_M2 midlet = Phone.play();
        // The cursor is at 0,0 after play(), so the tap lands on this level-2 sumo.
        Phone.board(midlet, new int[] {0, 0, 2});
        Phone.press(Phone.SELECT);
        assertEquals(3, midlet.board[0][0]);
        assertEquals(14, midlet.gameCanvas.riceCakes);
    }

    @Test
    public void burstsChainAndTheFourthGivesACakeAndTheComboFlash() {
        Sumo2_M2 midlet = Phone.play();
        // Four ready sumos in the corners burst one after another around the board; the level-2
        // sumo between two of them is raised by a fireball from each.
        Phone.board(midlet, new int[] {0, 0, 4}, new int[] {0, 5, 4}, new int[] {5, 5, 4}, new int[] {5, 0, 4},
                new int[] {2, 0, 2});
        Phone.press(Phone.SELECT);
        Phone.waitFor("a fireball", () -> midlet.hasFireballs);
        // The second tap falls while a fireball is in flight and must be ignored, so the count
        // stays at the 14 left after the first tap.
        Phone.press(Phone.SELECT);
        assertEquals("no tap while a fireball flies", 14, midlet.gameCanvas.riceCakes);
        Phone.waitFor("the combo flash", () -> midlet.comboBonusTimer > 0);
        Phone.waitFor("the fireballs to land", () -> !midlet.hasFireballs);
        // The fourth burst gives back the cake that the first tap cost, bringing the count to 15.
        assertEquals(15, midlet.gameCanvas.riceCakes);
        // Raised once by a fireball from each neighbouring corner, the sumo goes from 2 to 4
        // without bursting.
        assertEquals(4, midlet.board[2][0]);
        assertEquals(0, midlet.board[0][5] + midlet.board[5][5] + midlet.board[5][0]);
    }

    @Test
    public void anEmptyBoardClearsTheLevelAndPoundGoesToTheNext() {
        Sumo2_M2 midlet = Phone.play();
        // The reference is kept so the test can check that the next level loads a different
        // background.
        Image background = midlet.backgroundImage;
        // With no cells given, every cell is set to 0, which is what clears the level.
        Phone.board(midlet);
        Phone.waitFor("the level to clear", () -> midlet.canvasState == 1);
        assertTrue(Phone.shown(midlet.gameCanvas).contains("Level Up"));
        Phone.press(Phone.POUND);
        assertEquals(-1, midlet.canvasState);
        assertEquals(2, midlet.gameCanvas.level);
        // Level 2 begins with 20 cakes, 5 more than level 1.
        assertEquals(20, midlet.gameCanvas.riceCakes);
        assertEquals(900, midlet.timeLeft);
        assertNotSame(background, midlet.backgroundImage);
        // The regex finds a digit 1 to 4 somewhere in the printed board, meaning new sumos were
        // placed.
        assertTrue("a new board", Arrays.deepToString(midlet.board).matches(".*[1-4].*"));
    }

    @Test
    public void theGameIsOverWhenTheLastFireballLandsWithNoCakesLeft() {
        Sumo2_M2 midlet = Phone.play();
        // The level-1 sumo at 5,5 keeps the board from emptying, so the game ends by running out
        // of cakes and not by clearing the level.
        Phone.board(midlet, new int[] {0, 0, 4}, new int[] {5, 5, 1});
        midlet.gameCanvas.riceCakes = 1;
        Phone.press(Phone.SELECT);
        Phone.waitFor("a fireball", () -> midlet.hasFireballs);
        // With no cakes left but a fireball still flying, play continues; game over waits for the
        // landing.
        assertEquals(0, midlet.canvasState);
        Phone.waitFor("game over", () -> midlet.canvasState == 2);
        Phone.press(Phone.SELECT);
        Phone.waitFor("the main menu", () -> Phone.current() == midlet.menuCanvas && Sumo2_M2.gameState == 1);
    }

    @Test
    public void theGameIsOverWhenTheClockRunsOut() {
        Sumo2_M2 midlet = Phone.play();
        // Ten ticks drain quickly, so the test does not need to wait for the full 900.
        midlet.timeLeft = 10;
        Phone.waitFor("game over", () -> midlet.canvasState == 2);
    }

    @Test
    public void poundPausesTheClockAndResumes() {
        Sumo2_M2 midlet = Phone.play();
        Phone.press(Phone.POUND);
        assertTrue(Phone.shown(midlet.gameCanvas).contains("PAUSED"));
        int time = midlet.timeLeft;
        // The clock has to stay frozen for the whole 300 ms pause.
        Phone.pause(300);
        assertEquals(time, midlet.timeLeft);
        Phone.press(Phone.POUND);
        Phone.waitFor("the clock", () -> midlet.timeLeft < time);
    }

    @Test
    public void aPauseAndResumeOfTheMidletKeepsTheMenuAndTheGameRunning() throws Exception {
        Sumo2_M2 midlet = Phone.menu();
        MIDletAccess app = MIDletBridge.getMIDletAccess(midlet);
        // These calls go straight to the MIDlet lifecycle, the way the host calls it when the
        // phone suspends and resumes the app.
        app.pauseApp();
        app.startApp();
        assertEquals(1, Sumo2_M2.gameState);
        assertTrue(Phone.shown(midlet.menuCanvas).startsWith("Start Game\n"));
        Phone.play(midlet);
        app.pauseApp();
        app.startApp();
        assertEquals(0, midlet.canvasState);
        int time = midlet.timeLeft;
        Phone.waitFor("the clock", () -> midlet.timeLeft < time);
    }

    @Test
    public void pauseMenuContinueReturnsToTheSameBoard() {
        Sumo2_M2 midlet = Phone.play();
        // clone of the outer array alone would share the rows, so each row is copied to keep a
        // snapshot.
        int[][] board = Arrays.stream(midlet.board).map(int[]::clone).toArray(int[][]::new);
        Phone.pauseMenu();
        // The pause menu is drawn on the same menuCanvas as the main menu.
        assertSame(midlet.menuCanvas, Phone.current());
        Phone.press(Phone.DOWN, Phone.SELECT);
        Phone.waitFor("the game", () -> Phone.current() == midlet.gameCanvas);
        assertEquals(0, midlet.canvasState);
        assertArrayEquals(board, midlet.board);
    }

    @Test
    public void pauseMenuNewGameStartsAfresh() {
        Sumo2_M2 midlet = Phone.play();
        Phone.board(midlet, new int[] {0, 0, 1});
        // Changing the board and spending a cake makes a fresh game distinguishable from a resumed
        // one.
        Phone.press(Phone.SELECT);
        Phone.pauseMenu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Phone.waitFor("the game", () -> Phone.current() == midlet.gameCanvas);
        // New Game goes back through the intro, canvasState -1, rather than straight into play.
        assertEquals(-1, midlet.canvasState);
        assertNewGame(midlet);
    }

    @Test
    public void pauseMenuMainMenuAndExit() {
        Sumo2_M2 midlet = Phone.play();
        Phone.pauseMenu();
        // Two UPs wrap from the top to the next-to-last item, which returns to the main menu.
        Phone.press(Phone.UP, Phone.UP, Phone.SELECT);
        assertEquals(1, Sumo2_M2.gameState);
        Phone.press(Phone.SELECT);
        Phone.waitFor("the game", () -> Phone.current() == midlet.gameCanvas);
        // This skips the intro so the pause menu can be opened again for the Exit item, which is
        // one UP away.
        Phone.press(Phone.SELECT);
        Phone.pauseMenu();
        Phone.press(Phone.UP, Phone.SELECT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
