import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator's Headless host in this JVM, presses keys on the
 * screen that shows, as the phone's keypad does, and reads the text a canvas draws.
 */
final class Phone {
    /**
     * 53, 42 and 35 are the MIDP key codes of 5, * and #.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = 53, STAR = 42, POUND = 35;

    private Phone() {
    }

    /** Starts a fresh MIDlet with the given JAD and host options. */
    static Sumo2_M2 start(String jad, String... options) {
        // The previous test's MIDlet is remembered so that the wait below accepts only a new one.
        Object old = MIDletBridge.getCurrentMIDlet();
        // The MIDlet's classes must come from the test's class loader, or the cast below and the
        // static fields the tests read would belong to other classes.
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--propertiesjad", jad,
                "--resizableDevice", "240", "320"));
        args.addAll(Arrays.asList(options));
        args.add("Sumo2_M2");
        Headless.main(args.toArray(new String[0]));
        // startApp shows its canvas after it resets the static gameState that the last test left
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Sumo2_M2
                && MIDletBridge.getCurrentMIDlet() != old && display() != null && current() != null);
        return (Sumo2_M2) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and goes past the loading bar and the title to the main menu. */
    static Sumo2_M2 menu() {
        return menu("Sumo2_M2.jad");
    }

    /** The same, with the given JAD and host options. */
    static Sumo2_M2 menu(String jad, String... options) {
        Sumo2_M2 midlet = start(jad, options);
        waitFor("the title", () -> Sumo2_M2.gameState == 0);
        press(SELECT);
        waitFor("the main menu", () -> Sumo2_M2.gameState == 1);
        return midlet;
    }

    /** Starts the MIDlet and a game, and takes it past the intro into play. */
    static Sumo2_M2 play() {
        return play(menu());
    }

    /** Picks Start Game on the main menu and takes the game past the intro into play. */
    static Sumo2_M2 play(Sumo2_M2 midlet) {
        press(SELECT);
        waitFor("the intro", () -> current() == midlet.gameCanvas);
        press(SELECT);
        waitFor("play", () -> midlet.canvasState == 0 && midlet.animFrame <= 0);
        return midlet;
    }

    /** Opens the pause menu from play with *. */
    static void pauseMenu() {
        press(STAR);
        waitFor("the pause menu", () -> Sumo2_M2.gameState == 99);
    }

    /** From play: pause menu, Save Score & Quit, then Yes (*) or No (#). */
    static ScoreScreen scoreScreen(int key) {
        pauseMenu();
        press(SELECT, key);
        waitFor("the score screen", () -> current() instanceof ScoreScreen);
        return (ScoreScreen) current();
    }

    /** Empties the board but for the given cells: {row, col, level} each. */
    static void board(Sumo2_M2 midlet, int[]... cells) {
        for (int[] row : midlet.board) {
            Arrays.fill(row, 0);
        }
        for (int[] cell : cells) {
            midlet.board[cell[0]][cell[1]] = cell[2];
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Picks a command of the current screen, as its soft key does. */
    static void command(Command command) {
        // This calls the listener directly, as the soft key would, then waits 150 ms for the
        // screen to change.
        display().commandAction(command, current());
        pause(150);
    }

    /** Presses and releases each key in turn on the current screen. */
    static void press(int... keys) {
        for (int key : keys) {
            DisplayAccess display = display();
            // Every key is pressed and released, then given 150 ms so the screen can react before
            // the next key.
            display.keyPressed(key);
            display.keyReleased(key);
            pause(150);
        }
    }

    /** The strings that one paint of the canvas draws; a null image throws, as on the phone. */
    static String shown(Object canvas) {
        StringBuilder text = new StringBuilder();
        // Only drawString is recorded. All other drawing is ignored, except that a null image
        // throws.
        Graphics g = new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }

            public void drawImage(Image image, int x, int y, int anchor) {
                if (image == null) {
                    throw new NullPointerException("null image");
                }
            }

            public void setColor(int r, int g, int b) {
            }

            public void setColor(int rgb) {
            }

            public void setFont(Font font) {
            }

            public void fillRect(int x, int y, int w, int h) {
            }

            public void drawRect(int x, int y, int w, int h) {
            }

            public void setClip(int x, int y, int w, int h) {
            }
        };
        try {
            // getMethod finds only public methods, so the canvas must declare paint public.
            // setAccessible allows the call when the class itself is not public.
            java.lang.reflect.Method paint = canvas.getClass().getMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(canvas, g);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The cause is unwrapped, so the failure shows paint's own exception and what was
            // drawn before it.
            throw new AssertionError("paint threw after drawing " + text, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return text.toString();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // This polls every 10 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(10);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
