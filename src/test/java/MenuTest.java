/*
 * Tests the main menu through the Phone helpers. They cover the loading bar leading to the title
 * and then the menu, selection wrapping and scrolling, the Instructions and About pages returning
 * to the menu, the sound toggle, and Exit. Screens are checked through the static gameState and
 * through the strings that one paint of menuCanvas draws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void loadingBarFillsThenTitleThenSelectOpensMenu() {
        Sumo2_M2 midlet = Phone.start("Sumo2_M2.jad");
        // gameState 0 is the title, which shows once the loading bar has filled; 1 is the main
        // menu.
        Phone.waitFor("the loading bar to fill", () -> Sumo2_M2.gameState == 0);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", () -> Sumo2_M2.gameState == 1);
        assertTrue(Phone.shown(midlet.menuCanvas).startsWith("Start Game\n"));
    }

    @Test
    public void selectionWrapsAtBothEndsAndScrollsPastTheFourthItem() {
        Sumo2_M2 midlet = Phone.menu();
        Phone.press(Phone.UP);
        // UP from index 0 wraps to the last index, 6, so the menu has seven items.
        assertEquals(6, midlet.selectedIndex);
        String shown = Phone.shown(midlet.menuCanvas);
        assertTrue(shown, shown.contains("Top Score") && shown.contains("Exit"));
        // With the last item selected the list has scrolled, so an item near the top, Sound On, is
        // not drawn.
        assertFalse(shown, shown.contains("Sound On"));
        Phone.press(Phone.DOWN);
        assertEquals(0, midlet.selectedIndex);
        assertTrue(Phone.shown(midlet.menuCanvas).contains("Start Game"));
    }

    @Test
    public void instructionsAndAboutGoBackToTheMenu() {
        Sumo2_M2 midlet = Phone.menu();
        // The second item, Instructions, opens the instructions text.
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.shown(midlet.menuCanvas).contains("U start with 15 rice cakes"));
        Phone.press(Phone.POUND);
        assertEquals(1, Sumo2_M2.gameState);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.shown(midlet.menuCanvas).contains("Get Hooked!"));
        Phone.press(-7);
        assertEquals(1, Sumo2_M2.gameState);
    }

    @Test
    public void soundFlipsBetweenOnAndOff() {
        Sumo2_M2 midlet = Phone.menu();
        // Index 2 is the sound item, and its label changes on each select.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.shown(midlet.menuCanvas).contains("Sound Off"));
        Phone.press(Phone.SELECT);
        assertTrue(Phone.shown(midlet.menuCanvas).contains("Sound On"));
    }

    @Test
    public void exitEndsTheMidlet() {
        Sumo2_M2 midlet = Phone.menu();
        // UP wraps from Start Game to the last item, Exit.
        Phone.press(Phone.UP, Phone.SELECT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
