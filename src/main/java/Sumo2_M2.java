/*
 * Runs a 240x320 sumo-feeding puzzle game as a MIDlet with two full-screen canvases: a menu canvas
 * whose screens are picked by the static gameState, and a game canvas whose screens are picked by
 * canvasState. A background thread wakes every 50 ms and repaints whichever canvas currentScreen
 * selects, and each paint both draws a frame and moves state forward, so animation, countdown and
 * screen changes are all counted in repaints. Key handlers only change the state fields and the
 * shared board, timers and fireballs, which the next paint then reads. Each hit raises a board
 * cell by one, and a cell at 4 bursts into four fireballs that fly across the 6x6 grid and can hit
 * further cells in a chain. Top-five scores are parsed once at startup from the delimited string
 * that ScoreScreen.loadRecords fills.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Sumo2_M2 extends MIDlet implements Runnable {
    /**
     * Scorecard screen that the Global Scorecard "Continue" action makes current and starts; it is
     * given this MIDlet.
     */
    GlobalScorecard scorecardScreen;
    FullCanvas menuCanvas;
    GameCanvas gameCanvas;
    Display display = null;
    int selectedIndex;
    int screenWidth;
    int screenHeight;
    Thread gameThread;
    /**
     * Game clock in frames, not seconds: the game canvas takes one off per repaint while playing,
     * so 900 frames at about 50 ms each last roughly 45 seconds of play.
     */
    int timeLeft = 900;
    Font smallFont;
    Font largeFont;
    /**
     * Menu-canvas screen code: -1 loading bar, 0 intro, -10 loads menu images, 1 main menu, 11
     * instructions, 13 top scores, 14 global scorecard notice, 15 about, 99 pause menu, 100 submit
     * prompt, 101 and 102 score screen, and 888 and 999 one-frame loading steps. It is static, so
     * both canvases and the key handlers read and write the same value.
     */
    public static int gameState;
    /**
     * 1 for sound on and 0 for off; main menu item 2 flips it and its label together.
     */
    byte soundFlag;
    byte firstRunFlag;
    String[] topNames;//TOP5玩家名字
    int[] topScores;//TOP5玩家分数
    String savedExtra1;
    String savedExtra2;
    String savedExtra3;
    /**
     * Game-canvas screen code: -1 intro with the sliding man and scrolling message, 0 playing, 1
     * level cleared, 2 game over, and 10 a one-frame step back to the main menu; the key handler
     * also acts on 3.
     */
    int canvasState;
    /**
     * Set on each playing frame from drawBoard: true while any board cell is non-zero.
     */
    boolean hasSumos;
    /**
     * Set on each playing frame from drawFireballs; while it is true, taps on the board are
     * ignored.
     */
    boolean hasFireballs;
    boolean paused;//暂停游戏状态
    boolean debugFlag;
    /**
     * One-based page of the text drawPagedText shows; that method clamps it to 1..pageCount every
     * time it draws.
     */
    int pageIndex;
    int pageCount;
    /**
     * Selects what run() repaints: -1, 0 and 1 repaint the menu canvas, 2 the game canvas, and any
     * other value repaints nothing.
     */
    int currentScreen;
    /**
     * Frame counter shared by several animations, each of which resets or sets it before use: the
     * loading bar, the intro blink, the man sliding in and out, and the message scroll.
     */
    int animFrame;
    /**
     * Frames left to show the combo banner; hitTile sets it to 10 and drawComboBonus counts it
     * down to 0.
     */
    int comboBonusTimer;
    /**
     * Indexed board[row][col]; each cell holds 0 (empty) to 4, and a hit on 4 bursts it back to 0.
     */
    int[][] board;//游戏区布局
    /**
     * One timer per cell at index row*6+col: a hit sets 20 and drawBoard counts down the pump
     * animation, while a burst sets -1 and drawBoard counts down to -6 for the burst picture
     * before resetting to 0.
     */
    int[] cellTimers;
    Random random;
    /**
     * Lines for the screen being shown; the info screens and pickMessage all overwrite this single
     * shared array.
     */
    String[] messageLines;//显示页面消息行
    /**
     * Seven sumo frames: board value v draws frame v-1 at rest and frame v-1+3 when pumped, so
     * values 2 to 4 use pumped frames 4 to 6.
     */
    Image[] sumoImages;
    Image[] fireImages;
    Image[] introImages;
    Image backgroundImage;
    Image squaresImage;
    Image focusImage;//方框
    Image manImage;
    Image gameTipImage;
    Image burstImage;
    Image unitBgImage;
    Image boxImage;
    Image saveImage;
    Image unitLevelImage;
    Image unitTimeImage;
    Image comboBonusImage;
    Image comboBonus2Image;
    Image gameOverImage;
    Image loadingImage;
    Image pointerImage;
    Image introBgImage;
    Image introTitleImage;
    Image introBorderImage;
    Image buttonImage;
    Image headImage;
    Image menuTitleImage;
    Image arrowDownImage;
    Image arrowUpImage;
    Image[] digitImages;
    Image xImage;

    /**
     * Sets up fonts, board, both canvases and the repaint thread, then loads every image and the
     * saved scores. Nothing is shown until startApp makes the menu canvas current.
     */
    public Sumo2_M2() {
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.soundFlag = 1;
        this.firstRunFlag = 1;
        this.comboBonusTimer = 0;
        // A 6x6 board pairs with 36 timers, so a cell's timer is at row*6+col.
        this.board = new int[6][6];
        this.cellTimers = new int[36];
        this.random = new Random();
        this.debugFlag = false;
        // All drawing coordinates in both canvases are fixed numbers laid out for this 240x320
        // size.
        this.screenWidth = 240;
        this.screenHeight = 320;
        this.scorecardScreen = new GlobalScorecard(this);
        // Menu canvas: every screen outside play, chosen by gameState in paint and changed by
        // keyPressed and handleAction.
        this.menuCanvas = new FullCanvas() {
            // Kept on this canvas instance, so the Sound On or Sound Off label that handleAction
            // writes into it stays across visits to the menu.
            String[] mainMenuItems = {"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard",
                "About Samplesoft", "Exit"};
            String[] pauseMenuItems = {"Save Score & Quit", "Continue", "New Game", "Main Menu", "Exit"};

            // Draws the screen gameState selects, and several cases also move gameState on, so the
            // next repaint 50 ms later shows the next screen. Image anchors follow MIDP Graphics:
            // 20 is top-left, 17 top-centre, 3 centred, 33 bottom-centre.
            @Override
            public final void paint(Graphics g) {
                switch (Sumo2_M2.gameState) {
                    // The loading image and title are released here to free memory; the intro
                    // images stay for the level-cleared screen. Intro state 0 must not be painted
                    // again after this, or it would draw null images.
                    case -10:
                        try {
                            Sumo2_M2.this.loadingImage = null;
                            Sumo2_M2.this.introTitleImage = null;
                            System.gc();
                            Sumo2_M2.this.buttonImage = Image.createImage("/btn.png");
                            Sumo2_M2.this.headImage = Image.createImage("/head.png");
                            Sumo2_M2.this.menuTitleImage = Image.createImage("/menu_title.png");
                            Sumo2_M2.this.arrowDownImage = Image.createImage("/arrowd.png");
                            Sumo2_M2.this.arrowUpImage = Image.createImage("/arrowu.png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // With the menu images in memory, the next repaint draws the main menu.
                        Sumo2_M2.gameState = 1;
                        break;
                    // Draws LOADING for one frame and hands over to the game canvas; gameState
                    // drops to 0 because during play it counts bursts in a chain, so each visit to
                    // the game starts that count at zero.
                    case 888:
                        Sumo2_M2.this.drawLoading(g);
                        Sumo2_M2.this.currentScreen = 2;
                        Sumo2_M2.this.paused = false;
                        Sumo2_M2.this.selectedIndex = 0;
                        System.out.println("menu to game" + Sumo2_M2.this.debugFlag);
                        Sumo2_M2.gameState = 0;
                        Sumo2_M2.this.display.setCurrent(Sumo2_M2.this.gameCanvas);
                        break;//最后跳转到GAME
                    // Loading bar: the red fill grows 4 pixels per frame inside a 122-pixel frame.
                    // It draws widths 0, 4, ..., 120, and after the 120 frame animFrame becomes
                    // 124, so 31 frames in it moves to the intro and resets animFrame for the
                    // blink.
                    case -1:
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, Sumo2_M2.this.screenWidth, Sumo2_M2.this.screenHeight);
                        g.drawImage(Sumo2_M2.this.loadingImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2, 3);
                        g.setColor(0, 0, 0);
                        g.drawRect(59, 229, 122, 9);
                        g.setColor(255, 0, 0);
                        g.fillRect(60, 230, Sumo2_M2.this.animFrame, 8);
                        Sumo2_M2.this.animFrame += 4;
                        if (Sumo2_M2.this.animFrame > 120) {
                            Sumo2_M2.this.currentScreen = 0;
                            Sumo2_M2.gameState = 0;
                            Sumo2_M2.this.animFrame = 0;
                        }
                        break;
                    case 0:
                        if (Sumo2_M2.this.soundFlag == 1 && Sumo2_M2.this.firstRunFlag == 1) {
                            Sumo2_M2.this.firstRunFlag = 0;
                        }
                        this.drawBackdrop(g);
                        // Blink cycle of 30 frames: remainders 21 to 29 add intro frame 2, 11 to
                        // 20 add frame 1, and 0 to 10 add neither. Frame 0 and the title are then
                        // drawn on top each time at the same bottom-centre point.
                        if (Sumo2_M2.this.animFrame % 30 > 20) {
                            g.drawImage(Sumo2_M2.this.introImages[2], Sumo2_M2.this.screenWidth / 2, 300, 33);
                        } else if (Sumo2_M2.this.animFrame % 30 > 10) {
                            g.drawImage(Sumo2_M2.this.introImages[1], Sumo2_M2.this.screenWidth / 2, 300, 33);
                        }
                        Sumo2_M2.this.animFrame = Sumo2_M2.this.animFrame + 1;
                        g.drawImage(Sumo2_M2.this.introImages[0], Sumo2_M2.this.screenWidth / 2, 300, 33);
                        g.drawImage(Sumo2_M2.this.introTitleImage, Sumo2_M2.this.screenWidth / 2, 300, 33);
                        g.drawImage(Sumo2_M2.this.introBorderImage, 0, 0, 20);
                        g.fillRect(0, Sumo2_M2.this.screenHeight - 18, Sumo2_M2.this.screenWidth, 10);
                        g.drawImage(Sumo2_M2.this.pointerImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight - 17, 17);
                        break;
                    case 1:
                        this.drawBackdrop(g);
                        g.drawImage(Sumo2_M2.this.menuTitleImage, Sumo2_M2.this.screenWidth / 2, 12, 17);
                        // Only four of the seven items fit. For selections 0 to 3 the first four
                        // rows are shown with the selection highlighted. For higher selections the
                        // list scrolls so the selection is always the bottom row: with
                        // selectedIndex 5, rows 0 to 2 show items 2, 3 and 4 (selectedIndex-3+i)
                        // and row 3 shows item 5.
                        if (Sumo2_M2.this.selectedIndex <= 3) {
                            for (int i = 0; i < 4; ++i) {
                                if (i == Sumo2_M2.this.selectedIndex) {
                                    // With screenHeight 320, screenHeight/6 is 53, so row i's
                                    // button sits at y 68+34i, its text at 74+34i, and the head
                                    // marker at x 180 beside it.
                                    g.drawImage(Sumo2_M2.this.buttonImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 15 + i * 34, 17);
                                    g.drawImage(Sumo2_M2.this.headImage, 180, Sumo2_M2.this.screenHeight / 6 + 12 + i * 34, 20);
                                    g.setFont(Sumo2_M2.this.smallFont);
                                    g.setColor(255, 0, 0);
                                    Sumo2_M2.drawOutlinedText(g, this.mainMenuItems[i], Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 21 + i * 34, 0, 0, 0, 255, 0, 0);
                                    continue;
                                }
                                g.drawImage(Sumo2_M2.this.buttonImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 15 + i * 34, 17);
                                g.setFont(Sumo2_M2.this.smallFont);
                                g.setColor(0, 0, 0);
                                Sumo2_M2.drawOutlinedText(g, this.mainMenuItems[i], Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 21 + i * 34, 0, 0, 0, 255, 255, 255);
                            }
                            // Only the down arrow is shown while the list is unscrolled; once it
                            // scrolls, the up arrow is added.
                            g.drawImage(Sumo2_M2.this.arrowDownImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight - 40, 17);
                        } else if (Sumo2_M2.this.selectedIndex > 3) {
                            for (int i = 0; i < 4; ++i) {
                                if (i == 3) {
                                    g.drawImage(Sumo2_M2.this.buttonImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 15 + i * 34, 17);
                                    g.drawImage(Sumo2_M2.this.headImage, 180, Sumo2_M2.this.screenHeight / 6 + 12 + i * 34, 20);
                                    g.setFont(Sumo2_M2.this.smallFont);
                                    g.setColor(255, 0, 0);
                                    Sumo2_M2.drawOutlinedText(g, this.mainMenuItems[Sumo2_M2.this.selectedIndex], Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 21 + i * 34, 0, 0, 0, 255, 0, 0);
                                    continue;
                                }
                                g.drawImage(Sumo2_M2.this.buttonImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 15 + i * 34, 17);
                                g.setFont(Sumo2_M2.this.smallFont);
                                g.setColor(0, 0, 0);
                                Sumo2_M2.drawOutlinedText(g, this.mainMenuItems[Sumo2_M2.this.selectedIndex - 3 + i], Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 6 + 21 + i * 34, 0, 0, 0, 255, 255, 255);
                            }
                            g.drawImage(Sumo2_M2.this.arrowUpImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight - 46, 17);
                            g.drawImage(Sumo2_M2.this.arrowDownImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight - 40, 17);
                        }
                        g.setColor(0, 0, 0);
                        break;
                    // Shows LOADING for one frame on the way from the game to the pause menu.
                    case 999:
                        Sumo2_M2.this.drawLoading(g);
                        Sumo2_M2.gameState = 99;
                        break;
                    case 99:
                        this.drawBackdrop(g);
                        g.drawImage(Sumo2_M2.this.menuTitleImage, Sumo2_M2.this.screenWidth / 2, 8, 17);
                        // All five pause items fit, so there is no scrolling; rows are 31 pixels
                        // apart from y 43.
                        for (int i = 0; i < this.pauseMenuItems.length; ++i) {
                            if (i == Sumo2_M2.this.selectedIndex) {
                                g.drawImage(Sumo2_M2.this.buttonImage, Sumo2_M2.this.screenWidth / 2, 43 + i * 31, 17);
                                g.drawImage(Sumo2_M2.this.headImage, 180, 40 + i * 31, 20);
                                g.setFont(Sumo2_M2.this.smallFont);
                                g.setColor(255, 0, 0);
                                Sumo2_M2.drawOutlinedText(g, this.pauseMenuItems[i], Sumo2_M2.this.screenWidth / 2, 49 + i * 31, 0, 0, 0, 255, 0, 0);
                                continue;
                            }
                            g.drawImage(Sumo2_M2.this.buttonImage, Sumo2_M2.this.screenWidth / 2, 43 + i * 31, 17);
                            g.setFont(Sumo2_M2.this.smallFont);
                            g.setColor(255, 255, 255);
                            Sumo2_M2.drawOutlinedText(g, this.pauseMenuItems[i], Sumo2_M2.this.screenWidth / 2, 49 + i * 31, 0, 0, 0, 255, 255, 255);
                        }
                        break;
                    case 100:
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, Sumo2_M2.this.screenWidth, Sumo2_M2.this.screenHeight);
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.smallFont);
                        // Rebuilt on each repaint; drawPagedText shows up to 8 lines a page, so
                        // all 7 lines fit on page 1.
                        Sumo2_M2.this.messageLines = new String[] {"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier",
                                "networks and handest", "compatibility. )"};
                        this.drawBackdrop(g);
                        Sumo2_M2.this.drawPagedText(g, Sumo2_M2.this.messageLines, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2 - 60, 8, 255, 255, 255, 68, 93, 39);
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.largeFont);
                        // The labels match the handlers: * (handleAction) goes to 102, and #
                        // (keyPressed) goes to 101 while in this state.
                        Sumo2_M2.drawOutlinedText(g, "Yes(*)", 30, Sumo2_M2.this.screenHeight - 40, 255, 255, 255, 0, 0, 0);
                        Sumo2_M2.drawOutlinedText(g, "No(#)", Sumo2_M2.this.screenWidth - 25, Sumo2_M2.this.screenHeight - 40, 255, 255, 255, 0, 0, 0);
                        break;
                    case 101:
                        // No at the submit prompt opens the score screen without name entry; 102
                        // below is the Yes path with entry.
                        Sumo2_M2.this.showScoreScreen(false);
                        break;
                    case 102:
                        Sumo2_M2.this.showScoreScreen(true);
                        break;
                    case 11:
                        this.drawBackdrop(g);// 背景画面
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.largeFont);
                        Sumo2_M2.drawOutlinedText(g, "Instruction", Sumo2_M2.this.screenWidth / 2, 40, 0, 0, 0, 255, 0, 0);
                        g.setFont(Sumo2_M2.this.smallFont);
                        Sumo2_M2.this.messageLines = new String[]{
                                "U start with 15 rice cakes",
                                "Feed them to the Sumo",
                                "wrestlers till they burst.",
                                "Create combos to earn ",
                                "more rice cakes. Get 5",
                                "bonus rice cakes for each",
                                "level cleared. How many",
                                "levels can u clear?"
                        };
                        Sumo2_M2.this.drawPagedText(g, Sumo2_M2.this.messageLines, Sumo2_M2.this.screenWidth / 2, 70, 8, 255, 255, 255, 68, 93, 39);
                        break;
                    case 13:
                        this.drawBackdrop(g);
                        g.setColor(255, 0, 0);
                        g.fillRect(65, 85, 114, 15);
                        g.setColor(75, 68, 55);
                        g.fillRect(65, 100, 114, 15);
                        g.setColor(255, 255, 255);
                        g.fillRect(65, 115, 114, 90);
                        g.setColor(255, 0, 0);
                        g.fillRect(65, 205, 114, 15);
                        g.setColor(0, 0, 0);
                        g.drawRect(65, 85, 114, 135);
                        g.drawRect(64, 84, 116, 137);
                        g.fillRect(65, 100, 114, 2);
                        g.fillRect(65, 115, 114, 2);
                        g.fillRect(65, 205, 114, 2);
                        g.fillRect(125, 100, 2, 120);
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.smallFont);
                        // Five rows 17 pixels apart from y 120; anchor 24 right-aligns scores at x
                        // 164, and anchor 20 left-aligns names at x 82.
                        for (int i = 0; i < 5; ++i) {
                            g.drawString(Sumo2_M2.this.topScores[i] + "", 164, 80 + 17 * i + 40, 24);
                        }
                        for (int i = 0; i < 5; ++i) {
                            g.drawString(Sumo2_M2.this.topNames[i], 82, 80 + 17 * i + 40, 20);
                        }
                        g.setColor(0, 0, 0);
                        g.drawString("Name", 77, 100, 20);
                        g.drawString("Score", 168, 100, 24);
                        g.drawString("TOP 5", Sumo2_M2.this.screenWidth / 2, 84, 17);
                        Sumo2_M2.drawOutlinedText(g, "Top Score", Sumo2_M2.this.screenWidth / 2, 35, 0, 0, 0, 255, 0, 0);//顶部Top Score
                        break;
                    case 14:
                        this.drawBackdrop(g);//背景画面
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.largeFont);
                        Sumo2_M2.drawOutlinedText(g, "Global Scorecard", Sumo2_M2.this.screenWidth / 2, 40, 0, 0, 0, 255, 0, 0);//顶部
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.smallFont);
                        Sumo2_M2.drawOutlinedText(g, "Retrieval of Global", Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2 - 34, 255, 255, 255, 68, 93, 39);//中间文字
                        Sumo2_M2.drawOutlinedText(g, "Scorecard will depend on", Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2 - 17, 255, 255, 255, 68, 93, 39);//中间文字
                        Sumo2_M2.drawOutlinedText(g, "carrier networks", Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2, 255, 255, 255, 68, 93, 39);//中间文字
                        Sumo2_M2.drawOutlinedText(g, "and handset compatibility", Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2 + 17, 255, 255, 255, 68, 93, 39);
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.largeFont);
                        Sumo2_M2.drawOutlinedText(g, "Back(#)", Sumo2_M2.this.screenWidth - 25, Sumo2_M2.this.screenHeight - 42, 255, 255, 255, 0, 0, 0);//底部右
                        Sumo2_M2.drawOutlinedText(g, "Continue(*)", 45, Sumo2_M2.this.screenHeight - 42, 255, 255, 255, 0, 0, 0);//底部左
                        break;
                    case 15:
                        this.drawBackdrop(g);//背景画面
                        g.setColor(255, 0, 0);
                        g.setFont(Sumo2_M2.this.largeFont);
                        Sumo2_M2.drawOutlinedText(g, "About Samplesoft", Sumo2_M2.this.screenWidth / 2, 40, 0, 0, 0, 255, 0, 0);
                        g.setColor(0, 0, 0);
                        g.setFont(Sumo2_M2.this.largeFont);
                        Sumo2_M2.this.messageLines = new String[]{"Did you know that Fugu", "is a fatal delicacy?",
                                "Now experience the same", "heart pounding but yet",
                                "deliciously prepared", "menu of games @",
                                "www.samplesoft.example.",
                                "What r u waiting for?",
                                "Get Hooked!"};
                        g.setFont(Sumo2_M2.this.smallFont);
                        Sumo2_M2.this.drawPagedText(g, Sumo2_M2.this.messageLines, Sumo2_M2.this.screenWidth / 2, 70, 10, 255, 255, 255, 68, 93, 39);
                }

            }

            @Override
            public final void keyPressed(int keyCode) {
                // Any key outside the groups below is ignored.
                switch (keyCode) {
                    case Canvas.KEY_POUND:
                    case -7: {// 取消
                        // # or the -7 key leaves any menu screen for the main menu, the intro
                        // included, whose images the constructor already loaded; only the submit
                        // prompt (100) treats it as No.
                        if (Sumo2_M2.gameState != 100) {
                            Sumo2_M2.gameState = 1;
                            break;
                        }
                        Sumo2_M2.gameState = 101;
                        break;
                    }
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_STAR:
                    case -5:
                    case -6: {
                        this.handleAction();
                        break;
                    }

                    // Up wraps: from the first item it jumps to the last (0 + 4 for the pause
                    // menu, 0 + 6 for the main menu). Screens other than the two menus ignore it.
                    case Canvas.KEY_NUM2:
                    case -1: {//上键
                        switch (Sumo2_M2.gameState) {
                            case 99: {
                                Sumo2_M2.this.selectedIndex = Sumo2_M2.this.selectedIndex <= 0 ? Sumo2_M2.this.selectedIndex + (this.pauseMenuItems.length - 1) : Sumo2_M2.this.selectedIndex - 1;
                                break;
                            }
                            case 1: {
                                Sumo2_M2.this.selectedIndex = Sumo2_M2.this.selectedIndex <= 0 ? Sumo2_M2.this.selectedIndex + (this.mainMenuItems.length - 1) : Sumo2_M2.this.selectedIndex - 1;
                                break;
                            }
                        }
                        break;
                    }
                    case Canvas.KEY_NUM8://下键
                    case -2: {
                        switch (Sumo2_M2.gameState) {
                            case 99: {
                                // Down wraps from the last item back to 0.
                                Sumo2_M2.this.selectedIndex = Sumo2_M2.this.selectedIndex >= this.pauseMenuItems.length - 1 ? 0 : Sumo2_M2.this.selectedIndex + 1;
                                break;
                            }
                            case 1: {
                                Sumo2_M2.this.selectedIndex = Sumo2_M2.this.selectedIndex >= this.mainMenuItems.length - 1 ? 0 : Sumo2_M2.this.selectedIndex + 1;
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Shared frame for the menu screens: a black fill, then the intro background and the
            // border drawn top-left over it.
            private void drawBackdrop(Graphics g) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, Sumo2_M2.this.screenWidth, Sumo2_M2.this.screenHeight);
                g.drawImage(Sumo2_M2.this.introBgImage, 0, 0, 20);
                g.drawImage(Sumo2_M2.this.introBorderImage, 0, 0, 20);
            }

            // Runs the confirm keys (5, *, -5, -6) for the current menu screen; screens without a
            // case ignore them.
            private void handleAction() {
                switch (Sumo2_M2.gameState) {
                    case 0: {
                        Sumo2_M2.this.animFrame = 0;
                        // Leaving the intro goes through -10, which drops the intro's loading and
                        // title images and reloads the menu images before the main menu appears.
                        Sumo2_M2.gameState = -10;
                        break;
                    }
                    case 99: {
                        switch (Sumo2_M2.this.selectedIndex) {
                            case 0: {
                                // Save Score & Quit opens the Yes/No submit prompt.
                                Sumo2_M2.gameState = 100;
                                break;
                            }
                            case 1: {
                                // Continue keeps the board, timers, cakes and clock as they were,
                                // and returns the game canvas to play (0) through the 888 loading
                                // frame.
                                Sumo2_M2.this.selectedIndex = 0;
                                Sumo2_M2.this.canvasState = 0;
                                Sumo2_M2.gameState = 888;
                                break;
                            }
                            case 2: {
                                // A new game resets the board, timers, fireballs, cakes (15),
                                // level, its background and clock (900) the same way as Start
                                // Game. Level is set before pickMessage, so it picks the level-1
                                // message.
                                Sumo2_M2.this.fillBoard();
                                Sumo2_M2.this.canvasState = -1;
                                for (int i = 0; i < 36; ++i) {
                                    Sumo2_M2.this.cellTimers[i] = 0;
                                    Sumo2_M2.this.gameCanvas.fireballs[i] = null;
                                }
                                Sumo2_M2.this.comboBonusTimer = 0;
                                Sumo2_M2.this.gameCanvas.messageIndex = 0;
                                Sumo2_M2.this.gameCanvas.riceCakes = 15;
                                Sumo2_M2.this.gameCanvas.level = 1;
                                try {
                                    Sumo2_M2.this.backgroundImage = Image.createImage("/bg" + (Sumo2_M2.this.gameCanvas.level % 3 + 1) + ".png");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Sumo2_M2.this.gameCanvas.pickMessage();
                                Sumo2_M2.this.timeLeft = 900;
                                Sumo2_M2.gameState = 888;
                                break;
                            }
                            case 3: {
                                Sumo2_M2.this.selectedIndex = 0;
                                Sumo2_M2.gameState = 1;
                                break;
                            }
                            case 4: {
                                // Exit is the last case, so nothing follows the quit call.
                                Sumo2_M2.this.quit();
                            }
                        }
                        break;
                    }
                    case 1: {
                        switch (Sumo2_M2.this.selectedIndex) {
                            // Start Game resets the same state as New Game in the pause menu, then
                            // canvasState -1 makes the game open with the man sliding in and the
                            // level-1 message.
                            case 0: {
                                for (int i = 0; i < 36; ++i) {
                                    Sumo2_M2.this.cellTimers[i] = 0;
                                    Sumo2_M2.this.gameCanvas.fireballs[i] = null;
                                }
                                Sumo2_M2.this.comboBonusTimer = 0;
                                Sumo2_M2.this.gameCanvas.messageIndex = 0;
                                Sumo2_M2.this.gameCanvas.riceCakes = 15;
                                Sumo2_M2.this.gameCanvas.level = 1;
                                try {
                                    Sumo2_M2.this.backgroundImage = Image.createImage("/bg" + (Sumo2_M2.this.gameCanvas.level % 3 + 1) + ".png");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Sumo2_M2.this.gameCanvas.pickMessage();
                                Sumo2_M2.this.timeLeft = 900;
                                Sumo2_M2.this.canvasState = -1;
                                Sumo2_M2.this.fillBoard();
                                Sumo2_M2.this.debugFlag = false;
                                Sumo2_M2.gameState = 888;
                                break;
                            }
                            case 1: {
                                Sumo2_M2.gameState = 11;
                                break;
                            }
                            case 2: {
                                // Toggles between exactly 1 and 0; any other soundFlag value is
                                // left unchanged by the check on the next branch.
                                if (Sumo2_M2.this.soundFlag == 1) {
                                    this.mainMenuItems[2] = "Sound Off";
                                    Sumo2_M2.this.soundFlag = 0;
                                    break;
                                }
                                if (Sumo2_M2.this.soundFlag != 0) break;
                                this.mainMenuItems[2] = "Sound On";
                                Sumo2_M2.this.soundFlag = 1;
                                break;
                            }
                            case 3: {
                                Sumo2_M2.gameState = 13;
                                break;
                            }
                            case 4: {
                                Sumo2_M2.gameState = 14;
                                break;
                            }
                            case 5: {
                                Sumo2_M2.gameState = 15;
                                break;
                            }
                            case 6: {
                                Sumo2_M2.this.quit();
                            }
                        }
                        break;
                    }
                    case 11:
                    case 13:
                    // Instructions, Top Score and About all return to the main menu on confirm.
                    case 15: {
                        Sumo2_M2.gameState = 1;
                        break;
                    }
                    case 14: {
                        System.out.println("asdasdasd");
                        // Continue on the scorecard notice hands the display to the scorecard
                        // screen and starts it; gameState stays 14.
                        Sumo2_M2.this.display.setCurrent(Sumo2_M2.this.scorecardScreen);
                        Sumo2_M2.this.scorecardScreen.start();
                        break;
                    }
                    case 100: {
                        Sumo2_M2.gameState = 102;
                    }
                }
            }
        };
        // Built before the image loads because the background file name below reads
        // gameCanvas.level; its initializer also sets timeLeft, canvasState and animFrame.
        this.gameCanvas = new GameCanvas();
        this.gameThread = new Thread(this);
        // Repainting starts at once; currentScreen is still 0, so the thread targets the menu
        // canvas until the game is entered.
        this.gameThread.start();
        this.topNames = new String[5];
        this.topScores = new int[5];
        this.introImages = new Image[3];
        // Loads run in order inside one try, so an IOException leaves that image and all later
        // ones null and only prints the stack trace.
        try {
            this.introImages[0] = Image.createImage("/introsumo1.png");
            this.introImages[1] = Image.createImage("/introsumo2.png");
            this.introImages[2] = Image.createImage("/introsumo3.png");
            this.pointerImage = Image.createImage("/p.png");
            this.loadingImage = Image.createImage("/loading.gif");
            this.introBgImage = Image.createImage("/intro_bg.png");
            this.introTitleImage = Image.createImage("/intro_title.png");
            this.introBorderImage = Image.createImage("/intro_border.png");
            this.buttonImage = Image.createImage("/btn.png");
            this.headImage = Image.createImage("/head.png");
            this.menuTitleImage = Image.createImage("/menu_title.png");
            this.arrowDownImage = Image.createImage("/arrowd.png");
            this.arrowUpImage = Image.createImage("/arrowu.png");
            this.sumoImages = new Image[7];
            this.fireImages = new Image[4];
            this.digitImages = new Image[10];
            this.xImage = Image.createImage("/numbers/x.png");
            // The background cycles through three files by level: level 1 gives 1%3+1 = 2, so
            // "/bg2.png"; level 2 gives bg3, and level 3 bg1.
            this.backgroundImage = Image.createImage("/bg" + (this.gameCanvas.level % 3 + 1) + ".png");
            this.squaresImage = Image.createImage("/squares.png");
            this.saveImage = Image.createImage("/save.png");
            this.focusImage = Image.createImage("/focuspane.png");
            this.manImage = Image.createImage("/man.png");
            this.gameTipImage = Image.createImage("/textbox.png");
            this.burstImage = Image.createImage("/burst.png");
            this.boxImage = Image.createImage("/box.png");
            this.unitBgImage = Image.createImage("/unit_bg.png");
            this.unitLevelImage = Image.createImage("/unit_level.png");
            this.unitTimeImage = Image.createImage("/unit_time.png");
            this.comboBonusImage = Image.createImage("/combo_bonus.png");
            this.comboBonus2Image = Image.createImage("/combo_bonus2.png");
            this.gameOverImage = Image.createImage("/gameover_LOSE.png");
            for (int i = 0; i < 4; ++i) {
                this.fireImages[i] = Image.createImage("/fire" + (i + 1) + ".png");
            }
            for (int i = 0; i < 7; ++i) {
                this.sumoImages[i] = Image.createImage("/sumo" + (i + 1) + ".png");
            }
            for (int i = 0; i < 10; ++i) {
                this.digitImages[i] = Image.createImage("/numbers/" + i + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scores are parsed first, then the first board is filled at random.
        this.loadScores();
        this.fillBoard();
    }

    public void startApp() {
        // The first start shows the loading screen and sets up the display. A resume after
        // pauseApp keeps the screen and state that were showing.
        if (this.display == null) {
            this.animFrame = 0;
            Sumo2_M2.gameState = -1;
            this.currentScreen = -1;
            this.canvasState = -1;
            // The display is fetched only here, and its null check is what tells a first start
            // from a resume.
            this.display = Display.getDisplay(this);
            this.display.setCurrent(this.menuCanvas);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Ends the MIDlet by calling destroyApp and then notifyDestroyed.
     */
    public final void quit() {
        this.gameThread = null;
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    /**
     * Passes the current rice-cake count to the score screen; showInput selects the variant with
     * name entry.
     */
    private void showScoreScreen(boolean showInput) {
        this.display.setCurrent(new ScoreScreen(showInput, this.gameCanvas.riceCakes, this));
    }

    /**
     * Parses the saved string as
     * name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%extra1&extra2$extra3+. Each
     * field is cut between the first occurrences of two delimiters; for example "A@10/..." gives
     * topNames[0] "A" and topScores[0] 10. So the layout holds only while no name contains any of
     * these delimiter characters.
     */
    private void loadScores() {
        ScoreScreen.loadRecords();
        if (ScoreScreen.records != null && !ScoreScreen.records.equals("")) {
            try {
                this.topNames[0] = ScoreScreen.records.substring(0, ScoreScreen.records.indexOf('@'));
                this.topScores[0] = Integer.parseInt(ScoreScreen.records.substring(ScoreScreen.records.indexOf('@') + 1, ScoreScreen.records.indexOf('/')));
                this.topNames[1] = ScoreScreen.records.substring(ScoreScreen.records.indexOf('/') + 1, ScoreScreen.records.indexOf('*'));
                this.topScores[1] = Integer.parseInt(ScoreScreen.records.substring(ScoreScreen.records.indexOf('*') + 1, ScoreScreen.records.indexOf('~')));
                this.topNames[2] = ScoreScreen.records.substring(ScoreScreen.records.indexOf('~') + 1, ScoreScreen.records.indexOf('^'));
                this.topScores[2] = Integer.parseInt(ScoreScreen.records.substring(ScoreScreen.records.indexOf('^') + 1, ScoreScreen.records.indexOf('(')));
                this.topNames[3] = ScoreScreen.records.substring(ScoreScreen.records.indexOf('(') + 1, ScoreScreen.records.indexOf(')'));
                this.topScores[3] = Integer.parseInt(ScoreScreen.records.substring(ScoreScreen.records.indexOf(')') + 1, ScoreScreen.records.indexOf('!')));
                this.topNames[4] = ScoreScreen.records.substring(ScoreScreen.records.indexOf('!') + 1, ScoreScreen.records.indexOf('#'));
                this.topScores[4] = Integer.parseInt(ScoreScreen.records.substring(ScoreScreen.records.indexOf('#') + 1, ScoreScreen.records.indexOf('%')));
                this.savedExtra1 = ScoreScreen.records.substring(ScoreScreen.records.indexOf('%') + 1, ScoreScreen.records.indexOf('&'));
                this.savedExtra2 = ScoreScreen.records.substring(ScoreScreen.records.indexOf('&') + 1, ScoreScreen.records.indexOf('$'));
                this.savedExtra3 = ScoreScreen.records.substring(ScoreScreen.records.indexOf('$') + 1, ScoreScreen.records.indexOf('+'));
            } catch (Exception e) {
                System.out.println(e);
                System.out.println("xxxxxxxxxxxx");
            }
        }
    }

    /**
     * Paints a white strip at y 188 and centres LOADING in it without clearing the rest, so the
     * previous frame stays visible around it.
     */
    public final void drawLoading(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 188, this.screenWidth, 20);
        g.setColor(0, 0, 0);
        Sumo2_M2.drawOutlinedText(g, "LOADING...", this.screenWidth / 2, 188, 0, 0, 0, 255, 255, 255);
    }

    /**
     * Shows one page of pageSize lines, 17 pixels apart from y, for the page in pageIndex. The
     * page count is the line count divided by pageSize and rounded up: 9 lines with pageSize 10
     * give 9/10 + 1 = 1 page.
     */
    public final void drawPagedText(Graphics g, String[] text, int x, int y, int pageSize, int outlineR,
                                    int outlineG, int outlineB, int fillR, int fillG, int fillB) {
        if (text.length % pageSize == 0) {
            this.pageCount = text.length / pageSize;
        } else {
            this.pageCount = text.length / pageSize + 1;
        }
        if (this.pageIndex < 1) {
            this.pageIndex = 1;
        }
        if (this.pageIndex > this.pageCount) {
            this.pageIndex = this.pageCount;
        }
        // Walks the indexes of the current page; with 7 lines, pageSize 8 and page 1 it runs i
        // from 0 toward 8.
        for (int i = this.pageIndex * pageSize - pageSize; i < this.pageIndex * pageSize; ++i) {
            Sumo2_M2.drawOutlinedText(g, text[i], x, y + (i - this.pageIndex * pageSize + pageSize) * 17, outlineR,
                    outlineG, outlineB, fillR, fillG, fillB);
            // After the last text line, i jumps to 100, past the end of any page these callers
            // use, so a short last page stops at i = 6 in the example instead of reading text[7].
            if (i != text.length - 1) continue;
            i = 100;
        }
    }

    /**
     * Fakes an outline by drawing the text four times in the outline colour, shifted one pixel
     * left, right, down and up, then once in the fill colour on top. Anchor 17 makes x the
     * horizontal centre, and the graphics colour is left at the fill colour afterwards.
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineR, int outlineG, int outlineB,
                                        int fillR, int fillG, int fillB) {
        g.setColor(outlineR, outlineG, outlineB);
        g.drawString(text, x - 1, y, 17);
        g.drawString(text, x + 1, y, 17);
        g.drawString(text, x, y + 1, 17);
        g.drawString(text, x, y - 1, 17);
        g.setColor(fillR, fillG, fillB);
        g.drawString(text, x, y, 17);
    }

    /**
     * A loop that sleeps 50 ms a frame, about 20 frames a second. It keeps asking whichever
     * canvas currentScreen selects to repaint, and all frame timing (animations, timeLeft) is
     * counted in these repaints.
     */
    public void run() {
        while (true) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Menu screens take the continue, so each pass repaints at most one canvas.
            switch (this.currentScreen) {
                case -1:
                case 0:
                case 1: {
                    this.menuCanvas.repaint();
                    continue;
                }
                case 2: {
                    this.gameCanvas.repaint();
                }
            }
        }
    }

    /**
     * Fills every cell from a uniform 0..12 draw: 0-2 give 0, 3-5 give 1 and 6-8 give 2 (3 in 13
     * each), while 9-10 give 3 and 11-12 give 4 (2 in 13 each). Math.abs of Integer.MIN_VALUE
     * stays negative, so its remainder matches no case and that cell keeps its previous value.
     */
    public final void fillBoard() {
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                switch (Math.abs(this.random.nextInt()) % 13) {
                    case 9:
                    case 10: {
                        this.board[i][j] = 3;
                        break;
                    }
                    case 11:
                    case 12: {
                        this.board[i][j] = 4;
                        break;
                    }
                    case 3:
                    case 4:
                    case 5: {
                        this.board[i][j] = 1;
                        break;
                    }
                    case 6:
                    case 7:
                    case 8: {
                        this.board[i][j] = 2;
                        break;
                    }
                    case 0:
                    case 1:
                    case 2: {
                        this.board[i][j] = 0;
                    }
                }
            }
        }
    }

    // A fireball flying out of a burst sumo in one of four directions
    static final class Fireball {
        /**
         * Top-left pixel of the sprite; direction is 0 left, 1 up, 2 right, 3 down, as
         * drawFireballs moves it and as it indexes fireImages.
         */
        int x;
        int y;
        int direction;

        /**
         * Starts at the pixel corner of cell (col, row), the same 4 + 38*index grid the board
         * uses; col 5 gives x 194.
         */
        Fireball(int col, int row, int direction) {
            this.x = 4 + col * 38;
            this.y = 4 + row * 38;
            this.direction = direction;
        }
    }

    /**
     * Game screens: intro, play, level cleared and game over. It paints from and changes the outer
     * board, cellTimers, timeLeft and animFrame, plus its own cursor, cake count, level and
     * fireball slots.
     */
    final class GameCanvas extends FullCanvas {
        int cursorCol = 0;
        int cursorRow = 0;
        /**
         * Taps left: each tap costs one, a four-burst chain earns one, and clearing a level earns
         * five. The same count is what gets saved as the score.
         */
        int riceCakes = 15;
        int level = 1;
        /**
         * One slot per fireball in flight; spawnFireballs fills free slots and drawFireballs
         * clears them when they leave the grid or hit a cell.
         */
        Fireball[] fireballs = new Fireball[36];
        /**
         * Next line of messageLines for drawMessage to feed in; it runs up to lines.length + 3
         * before wrapping.
         */
        int messageIndex = 0;
        /**
         * The three lines visible in the message box, oldest first.
         */
        String[] messageWindow = {"", "", ""};

        {
            // Runs inside the outer constructor when the canvas is created, so these shared fields
            // start in intro state.
            Sumo2_M2.this.timeLeft = 900;
            Sumo2_M2.this.canvasState = -1;
            Sumo2_M2.this.animFrame = 0;
        }

        /**
         * Paints the screen for canvasState; the play case also runs the game: it steps timers and
         * fireballs, counts down the clock and picks the next state.
         */
        @Override
        public final void paint(Graphics g) {
            switch (Sumo2_M2.this.canvasState) {
                case -1: {
                    this.drawBackground(g);
                    g.drawImage(unitBgImage, 0, 240, 20);
                    // The man slides in 5 pixels per frame from the right edge. animFrame goes 0,
                    // 5, ..., 65, then 70 after 14 frames, so from then on the other branch parks
                    // him at x 170 and scrolls the message while animFrame grows by 1.
                    if (Sumo2_M2.this.animFrame < 68) {
                        g.drawImage(manImage, Sumo2_M2.this.screenWidth - Sumo2_M2.this.animFrame, 240, 36);
                        Sumo2_M2.this.animFrame = Sumo2_M2.this.animFrame + 5;
                    }
                    if (Sumo2_M2.this.animFrame >= 70) {
                        g.drawImage(manImage, Sumo2_M2.this.screenWidth - 70, 240, 36);
                        this.drawMessage(g, Sumo2_M2.this.messageLines);
                        Sumo2_M2.this.animFrame = Sumo2_M2.this.animFrame + 1;
                    }
                    g.drawImage(boxImage, 35, 247, 20);
                    break;
                }
                case 0: {
                    this.drawBackground(g);
                    g.drawImage(unitBgImage, 0, 240, 20);
                    g.drawImage(boxImage, 35, 247, 20);
                    g.drawImage(saveImage, 5, 270, 20);
                    g.drawImage(unitLevelImage, 170, 248, 20);
                    g.setColor(168, 104, 43);
                    Sumo2_M2.drawOutlinedText(g, "" + this.level, 225, 245, 255, 255, 255, 204, 0, 0);
                    g.drawImage(unitTimeImage, 170, 278, 20);
                    Sumo2_M2.drawOutlinedText(g, "" + Sumo2_M2.this.timeLeft, 225, 275, 255, 255, 255, 204, 0, 0);//倒计时
                    Sumo2_M2.this.hasSumos = this.drawBoard(g);
                    // A positive animFrame (70 after skipping the intro) slides the man back out
                    // 15 pixels per frame: 70, 55, 40, 25 and 10 are drawn at x 190 to 250, then
                    // -5 ends it. The clock is frozen during the slide and while paused.
                    if (Sumo2_M2.this.animFrame > 0) {
                        g.drawImage(manImage, Sumo2_M2.this.screenWidth + 20 - Sumo2_M2.this.animFrame, 240, 36);
                        Sumo2_M2.this.animFrame = Sumo2_M2.this.animFrame - 15;
                    } else if (!Sumo2_M2.this.paused) {
                        Sumo2_M2.this.timeLeft = Sumo2_M2.this.timeLeft - 1;
                    }
                    g.drawImage(focusImage, this.cursorCol * 38 + 4, this.cursorRow * 38 + 4, 20);
                    // The count is drawn as two digit images, tens then units, so it shows 0..99;
                    // 15 draws "1" then "5".
                    g.drawImage(digitImages[this.riceCakes / 10], 122, 265, 20);
                    g.drawImage(digitImages[this.riceCakes % 10], 137, 265, 20);
                    g.drawImage(xImage, 108, 265, 20);
                    // Fireballs move after the board is drawn and may hit cells during this call,
                    // so hasSumos above reflects the board before this frame's hits.
                    Sumo2_M2.this.hasFireballs = this.drawFireballs(g);
                    this.drawComboBonus(g);
                    if (Sumo2_M2.this.paused) {
                        g.setFont(Sumo2_M2.this.largeFont);
                        g.setColor(255, 255, 255);
                        g.fillRect(0, Sumo2_M2.this.screenHeight / 2 - 10, Sumo2_M2.this.screenWidth, 20);
                        g.setColor(0, 0, 0);
                        g.drawString("PAUSED", Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2 - 10, 17);
                    }
                    // The end checks run in order and the last true one wins. Out of cakes with no
                    // fireballs means game over, but a board cleared at the same moment overrides
                    // it with level cleared (1). A clock below 0 overrides both, which happens on
                    // the 901st decrement from 900.
                    if (!Sumo2_M2.this.hasFireballs && this.riceCakes <= 0) {
                        Sumo2_M2.this.canvasState = 2;
                    }
                    if (!Sumo2_M2.this.hasSumos && !Sumo2_M2.this.hasFireballs) {
                        Sumo2_M2.this.canvasState = 1;
                    }
                    if (Sumo2_M2.this.timeLeft < 0) {//时间到
                        Sumo2_M2.this.canvasState = 2;
                    }
                    break;
                }
                // Level cleared: * saves and quits through the pause menu, and # starts the next
                // level; both are handled in keyPressed.
                case 1: {
                    g.setColor(15262919);
                    g.fillRect(0, 0, Sumo2_M2.this.screenWidth, Sumo2_M2.this.screenHeight);
                    g.setColor(255, 0, 0);//红色
                    g.drawImage(Sumo2_M2.this.introImages[0], 59, 300, 36);
                    g.setFont(Sumo2_M2.this.smallFont);
                    Sumo2_M2.this.messageLines = new String[]{"Confucius says : ", "Your skills improve", "you have moved to", "the next level"};
                    Sumo2_M2.this.drawPagedText(g, Sumo2_M2.this.messageLines, Sumo2_M2.this.screenWidth / 3 + 5, 15, 4, 255, 255, 255, 68, 93, 39);
                    g.drawImage(boxImage, 2, 97, 20);
                    g.drawImage(digitImages[this.riceCakes / 10], 34, 142, 20);
                    g.drawImage(digitImages[this.riceCakes % 10], 43, 142, 20);
                    g.drawImage(xImage, 18, 142, 20);
                    Sumo2_M2.drawOutlinedText(g, "Save Score", 34, Sumo2_M2.this.screenHeight - 54, 0, 0, 0, 255, 255, 255);//底部左
                    Sumo2_M2.drawOutlinedText(g, "&Quit(*)", 30, Sumo2_M2.this.screenHeight - 38, 0, 0, 0, 255, 255, 255);
                    Sumo2_M2.drawOutlinedText(g, "Level Up", Sumo2_M2.this.screenWidth - 28, Sumo2_M2.this.screenHeight - 54, 0, 0, 0, 255, 255, 255);//底部右
                    Sumo2_M2.drawOutlinedText(g, "(#)", Sumo2_M2.this.screenWidth - 28, Sumo2_M2.this.screenHeight - 38, 0, 0, 0, 255, 255, 255);//底部右
                    break;
                }
                case 2: {
                    g.setColor(15262919);
                    g.fillRect(0, 0, Sumo2_M2.this.screenWidth, Sumo2_M2.this.screenHeight);
                    g.setFont(Sumo2_M2.this.smallFont);
                    Sumo2_M2.drawOutlinedText(g, "Confucius says :", Sumo2_M2.this.screenWidth / 3, 15, 255, 255, 255, 68, 93, 39);
                    Sumo2_M2.drawOutlinedText(g, "Game Over", Sumo2_M2.this.screenWidth / 3 + 10, 35, 255, 255, 255, 68, 93, 39);
                    g.drawImage(gameOverImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2, 3);
                    break;
                }
                // One-frame step set by 5 on the game-over screen; it hands the display back to
                // the main menu.
                case 10: {
                    Sumo2_M2.this.currentScreen = 1;
                    Sumo2_M2.gameState = 1;
                    Sumo2_M2.this.display.setCurrent(Sumo2_M2.this.menuCanvas);
                }
            }
        }

        @Override
        public final void keyPressed(int keyCode) {
            switch (keyCode) {
                case Canvas.KEY_POUND:
                // On # while playing, pause toggles; paint then stops the clock and shows PAUSED,
                // but taps are not blocked.
                case -7: {
                    switch (Sumo2_M2.this.canvasState) {
                        case 0: {
                            Sumo2_M2.this.paused = !Sumo2_M2.this.paused;
                            break;
                        }
                        case 1: {
                            // Next level: for example, level 1 with 12 cakes left becomes level 2
                            // with 17 cakes, background "/bg3.png", clock 900 and a new board.
                            // canvasState -1 replays the intro with a random message.
                            this.level = this.level + 1;
                            try {
                                Sumo2_M2.this.backgroundImage = Image.createImage("/bg" + (this.level % 3 + 1) + ".png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < 36; ++i) {
                                Sumo2_M2.this.cellTimers[i] = 0;
                                this.fireballs[i] = null;
                            }
                            this.pickMessage();
                            Sumo2_M2.this.comboBonusTimer = 0;
                            this.messageIndex = 0;
                            Sumo2_M2.this.timeLeft = 900;
                            this.riceCakes = this.riceCakes + 5;
                            Sumo2_M2.this.fillBoard();
                            Sumo2_M2.this.canvasState = -1;
                            break;
                        }
                        case 3: {
                            Sumo2_M2.this.showScoreScreen(false);
                        }
                    }
                    break;
                }
                case Canvas.KEY_STAR:
                case -6: {
                    switch (Sumo2_M2.this.canvasState) {
                        case 0:
                        case 1: {
                            // * from play or level cleared opens the pause menu through the 999
                            // loading frame; canvasState is left as it was, so Continue returns to
                            // the same game.
                            Sumo2_M2.this.currentScreen = 1;
                            Sumo2_M2.gameState = 999;
                            Sumo2_M2.this.display.setCurrent(Sumo2_M2.this.menuCanvas);
                            break;
                        }
                        case 3: {
                            Sumo2_M2.this.showScoreScreen(true);
                        }
                    }
                    break;
                }
                case Canvas.KEY_NUM5:
                case -5: {
                    switch (Sumo2_M2.this.canvasState) {
                        case -1: {
                            // 5 on the intro skips it; setting animFrame to 70 makes the play
                            // screen start with the man sliding out.
                            Sumo2_M2.this.animFrame = 70;
                            Sumo2_M2.this.canvasState = 0;
                            break;
                        }
                        case 0: {
                            // A tap is refused while any fireball is in flight. Otherwise it
                            // spends a cake and zeroes gameState, the chain counter, so only
                            // bursts set off by this one tap count toward the combo.
                            if (Sumo2_M2.this.hasFireballs) break;
                            this.riceCakes = this.riceCakes - 1;
                            Sumo2_M2.gameState = 0;
                            this.hitTile(this.cursorCol, this.cursorRow);
                            break;
                        }
                        case 2: {
                            Sumo2_M2.this.canvasState = 10;
                        }
                    }
                    break;
                }
            }
            // Checked after the switch, so the 5 press that skips the intro also reaches
            // moveCursor, which ignores it; only direction keys move the cursor.
            if (Sumo2_M2.this.canvasState == 0) {
                this.moveCursor(keyCode);
            }
        }

        /**
         * Draws each cell and steps its timer. Value 1 draws frame 0 and zeroes its timer. Values
         * 2 to 4 follow the countdown from 20: 16-20 pumped, 11-15 resting, 6-10 pumped, 0-5
         * resting. For example, value 3 shows frame 5 pumped and frame 2 at rest. Returns true if
         * any cell is non-zero.
         */
        private boolean drawBoard(Graphics g) {
            boolean result = false;
            for (int i = 0; i < 6; ++i) {
                for (int j = 0; j < 6; ++j) {
                    if (Sumo2_M2.this.board[i][j] != 0) {
                        if (Sumo2_M2.this.board[i][j] != 1) {
                            if (Sumo2_M2.this.cellTimers[i * 6 + j] > 15) {
                                g.drawImage(sumoImages[Sumo2_M2.this.board[i][j] - 1 + 3], 4 + j * 38, 4 + i * 38, 20);
                            } else if (Sumo2_M2.this.cellTimers[i * 6 + j] <= 10) {
                                if (Sumo2_M2.this.cellTimers[i * 6 + j] > 5) {
                                    g.drawImage(sumoImages[Sumo2_M2.this.board[i][j] - 1 + 3], 4 + j * 38, 4 + i * 38, 20);
                                } else if (Sumo2_M2.this.cellTimers[i * 6 + j] >= 0) {
                                    g.drawImage(sumoImages[Sumo2_M2.this.board[i][j] - 1], 4 + j * 38, 4 + i * 38, 20);
                                }
                            } else {
                                g.drawImage(sumoImages[Sumo2_M2.this.board[i][j] - 1], 4 + j * 38, 4 + i * 38, 20);
                            }
                            if (Sumo2_M2.this.cellTimers[i * 6 + j] != 0) {
                                Sumo2_M2.this.cellTimers[i * 6 + j] = Sumo2_M2.this.cellTimers[i * 6 + j] - 1;
                            }
                        } else {
                            Sumo2_M2.this.cellTimers[i * 6 + j] = 0;
                            g.drawImage(sumoImages[0], 4 + j * 38, 4 + i * 38, 20);
                        }
                        result = true;
                    }
                    // Only empty cells get negative timers, set by a burst. The burst picture
                    // shows at -1 to -5, and each frame takes one off, so it is drawn for five
                    // frames before -6 resets the timer to 0.
                    if (Sumo2_M2.this.cellTimers[i * 6 + j] >= 0) continue;
                    g.drawImage(burstImage, 4 + j * 38, 4 + i * 38, 20);
                    Sumo2_M2.this.cellTimers[i * 6 + j] = Sumo2_M2.this.cellTimers[i * 6 + j] - 1;
                    if (Sumo2_M2.this.cellTimers[i * 6 + j] >= -5) continue;
                    Sumo2_M2.this.cellTimers[i * 6 + j] = 0;
                }
            }
            return result;
        }

        /**
         * Draws each fireball, moves it 10 pixels in its direction, drops it once it passes the
         * grid edge (x or y of 3 or less, or 194 or more), and then tests the cell it has reached.
         * Returns true if any slot was in use at the start of this frame.
         */
        private boolean drawFireballs(Graphics g) {
            boolean result = false;
            for (int i = 0; i < 36; ++i) {
                if (this.fireballs[i] == null) continue;
                result = true;
                g.drawImage(fireImages[this.fireballs[i].direction], this.fireballs[i].x, this.fireballs[i].y, 20);
                switch (this.fireballs[i].direction) {
                    case 0: {
                        this.fireballs[i].x -= 10;
                        if (this.fireballs[i].x > 3) break;
                        this.fireballs[i] = null;
                        break;
                    }
                    case 1: {
                        this.fireballs[i].y -= 10;
                        if (this.fireballs[i].y > 3) break;
                        this.fireballs[i] = null;
                        break;
                    }
                    case 2: {
                        this.fireballs[i].x += 10;
                        if (this.fireballs[i].x < 194) break;
                        this.fireballs[i] = null;
                        break;
                    }
                    case 3: {
                        this.fireballs[i].y += 10;
                        if (this.fireballs[i].y < 194) break;
                        this.fireballs[i] = null;
                    }
                }
                // A fireball that hits a non-empty cell is used up; empty cells let it fly on.
                if (this.fireballs[i] == null || !this.checkHit(i)) continue;
                this.fireballs[i] = null;
            }
            return result;
        }

        /**
         * White fill, then the level background and the grid overlay; the overlay sits one pixel
         * higher than the background.
         */
        private void drawBackground(Graphics g) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, Sumo2_M2.this.screenWidth, Sumo2_M2.this.screenHeight);
            g.drawImage(Sumo2_M2.this.backgroundImage, 0, 0, 20);
            g.drawImage(Sumo2_M2.this.squaresImage, 0, -1, 20);
        }

        private void drawComboBonus(Graphics g) {
            if (Sumo2_M2.this.comboBonusTimer != 0) {
                // The banner alternates images as the timer counts 10 down to 1: remainder 3
                // (timer 7 and 3) shows the first image, and every other value shows the second.
                if (Sumo2_M2.this.comboBonusTimer % 4 > 2) {
                    g.drawImage(comboBonusImage, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2 - 20, 3);
                } else {
                    g.drawImage(comboBonus2Image, Sumo2_M2.this.screenWidth / 2, Sumo2_M2.this.screenHeight / 2 - 20, 3);
                }
                Sumo2_M2.this.comboBonusTimer = Sumo2_M2.this.comboBonusTimer - 1;
            }
        }

        /**
         * Scrolls the message lines through the three-line text box, clipped so text outside the
         * box is cut off. Every 14 frames the window shifts up by one line and takes the next
         * line, or a blank once the lines run out. The wrap at lines.length + 3 lets three blanks
         * empty the box before the message starts over.
         */
        private void drawMessage(Graphics g, String[] lines) {
            g.drawImage(gameTipImage, 11, 21, 20);
            g.setClip(15, 31, 134, 42);
            if ((Sumo2_M2.this.animFrame - 70) % 14 == 0) {
                this.messageWindow[0] = this.messageWindow[1];
                this.messageWindow[1] = this.messageWindow[2];
                this.messageWindow[2] = this.messageIndex < lines.length ? lines[this.messageIndex] : "";
                ++this.messageIndex;
                if (this.messageIndex == lines.length + 3) {
                    this.messageIndex = 0;
                }
            }
            // Between shifts the text rises 1 pixel per frame: from y 64 when (animFrame-70)%14 is
            // 0 up to 51 when it is 13; older lines sit 15 and 30 pixels above.
            int pos = 64 - (Sumo2_M2.this.animFrame - 70) % 14;
            g.setColor(0, 0, 0);
            g.drawString(this.messageWindow[2], 82, pos, 17);
            g.drawString(this.messageWindow[1], 82, pos - 15, 17);
            g.drawString(this.messageWindow[0], 82, pos - 30, 17);
            g.setColor(255, 255, 255);
            // The clip is widened back to the whole screen so the rest of the frame, drawn after
            // this, is not cut off.
            g.setClip(0, 0, Sumo2_M2.this.screenWidth, Sumo2_M2.this.screenHeight);
        }

        /**
         * Maps the fireball's leading edge to a cell and hits that cell if it is non-zero. Left
         * and up take the floor of (coord-4)/38. Right and down add 37, which rounds up: a
         * right-moving fireball at x 90 gives (90-4+37)/38 = 3, column 3. The limits in
         * drawFireballs keep both results within 0..5.
         */
        private boolean checkHit(int i) {
            boolean hit = false;
            switch (this.fireballs[i].direction) {
                case 0:
                case 1: {
                    if (Sumo2_M2.this.board[(this.fireballs[i].y - 4) / 38][(this.fireballs[i].x - 4) / 38] == 0) break;
                    hit = true;
                    this.hitTile((this.fireballs[i].x - 4) / 38, (this.fireballs[i].y - 4) / 38);
                    break;
                }
                case 2: {
                    if (Sumo2_M2.this.board[(this.fireballs[i].y - 4) / 38][(this.fireballs[i].x - 4 + 37) / 38] == 0) break;
                    hit = true;
                    this.hitTile((this.fireballs[i].x - 4 + 37) / 38, (this.fireballs[i].y - 4) / 38);
                    break;
                }
                case 3: {
                    if (Sumo2_M2.this.board[(this.fireballs[i].y - 4 + 37) / 38][(this.fireballs[i].x - 4) / 38] == 0) break;
                    hit = true;
                    this.hitTile((this.fireballs[i].x - 4) / 38, (this.fireballs[i].y - 4 + 37) / 38);
                }
            }
            return hit;
        }

        /**
         * Moves the cursor one cell and wraps at the edges: up from row 0 goes to row 5, and right
         * from column 5 goes to column 0.
         */
        private void moveCursor(int keyCode) {
            switch (keyCode) {
                case Canvas.KEY_NUM2:
                case -1: {
                    this.cursorRow = this.cursorRow <= 0 ? this.cursorRow + 5 : this.cursorRow - 1;
                    break;
                }
                case Canvas.KEY_NUM8:
                case -2: {
                    this.cursorRow = this.cursorRow >= 5 ? 0 : this.cursorRow + 1;
                    break;
                }
                case Canvas.KEY_NUM4:
                case -3: {
                    this.cursorCol = this.cursorCol <= 0 ? this.cursorCol + 5 : this.cursorCol - 1;
                    break;
                }
                case Canvas.KEY_NUM6:
                case -4: {
                    this.cursorCol = this.cursorCol >= 5 ? 0 : this.cursorCol + 1;
                }
            }
        }

        /**
         * Clears the message box and chooses the intro message for the current level: a fixed tip
         * on level 1, otherwise one of nine lines from the shared random source.
         */
        public final void pickMessage() {
            this.messageWindow = new String[]{"", "", ""};
            if (this.level == 1) {
                Sumo2_M2.this.messageLines = new String[]{"Confucius says:", "Read instructions", "first to play ", "Supersize Sumo"};
            } else {
                switch (Math.abs(Sumo2_M2.this.random.nextInt()) % 9) {
                    case 0: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "people jog around", "him for exercise"};
                        break;
                    }
                    case 1: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "when he lies on", "beach no one", "else gets sun"};
                        break;
                    }
                    case 2: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "he has to buy 2", "airplane tickets"};
                        break;
                    }
                    case 3: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "when he farted, ", "he launched himself", "into space'"};
                        break;
                    }
                    case 4: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "he sat on the beach", "and Greenpeace threw", "him in the sea"};
                        break;
                    }
                    case 5: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "he shows up on radar"};
                        break;
                    }
                    case 6: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "the circus uses him", "as a trampoline"};
                        break;
                    }
                    case 7: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "when he enters", "elevator, it has to go down"};
                        break;
                    }
                    case 8: {
                        Sumo2_M2.this.messageLines = new String[]{"Confucius says: ", "Sumo Wrestler so fat", "he can climb Mount", "Fuji in one"};
                        break;
                    }
                }
            }
        }

        /**
         * Hits one cell. A 4 bursts: the cell becomes empty, its burst animation starts, and four
         * fireballs fly out. Any other value, 0 included, goes up by one and starts the 20-frame
         * pump animation.
         */
        private void hitTile(int col, int row) {
            if (Sumo2_M2.this.board[row][col] == 4) {
                Sumo2_M2.this.board[row][col] = 0;
                Sumo2_M2.this.cellTimers[row * 6 + col] = -1;
                this.spawnFireballs(col, row);
                // gameState doubles as the chain counter while playing
                Sumo2_M2.gameState++;
                // The fourth burst in one chain earns a cake and the 10-frame banner, then the
                // count starts over. For example, a tapped 4 whose fireballs burst three more 4s
                // reaches 4 and pays once.
                if (Sumo2_M2.gameState == 4) {
                    this.riceCakes = this.riceCakes + 1;
                    Sumo2_M2.this.comboBonusTimer = 10;
                    Sumo2_M2.gameState = 0;
                }
            } else {
                Sumo2_M2.this.board[row][col] = Sumo2_M2.this.board[row][col] + 1;
                Sumo2_M2.this.cellTimers[row * 6 + col] = 20;
            }
        }

        /**
         * Places fireballs in the first free slots among 0..31, giving them directions 0, 1, 2 and
         * 3 in that order, and stops after the fourth by jumping i to 100. If fewer than four of
         * those slots are free, only the first directions are spawned: two free slots give just
         * left and up.
         */
        private void spawnFireballs(int col, int row) {
            int directionCount = 0;
            for (int i = 0; i < 32; ++i) {
                if (this.fireballs[i] == null) {
                    this.fireballs[i] = new Fireball(col, row, directionCount);
                    directionCount++;
                }
                if (directionCount != 4)
                    continue;
                i = 100;
            }
        }
    }
}
