/*
 * Runs the whole MIDlet in a windowless emulator and checks the menu, the screens between levels
 * and the game through the canvas's painted pixels, state and texts, Config and the record store.
 * freshMenu gives every test a newly started MIDlet, keys go in through press on the event thread,
 * and the game thread's steps are awaited with waitFor rather than timed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ComeCocos.Halloween;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * The jobs of the menu and the game, run in the emulator with no window; keys go in on the
 * emulator's event thread, as the phone delivers them.
 */
public class MainCanvasTest {
    /** colours of the placeholder images */
    private static final int PRESENTATION = 0x301040;
    private static final int BULLET = 0xe07010;
    private static final int ARROW = 0xf0e020;
    private static final int FONT = 0x3060ff;

    /**
     * The menu of the MIDlet running now; startPhone replaces it at each start.
     */
    private static MainCanvas canvas;

    /** Starts the MIDlet, or starts it again as the emulator's launcher does, and waits for its menu */
    static MainCanvas startPhone() throws Exception {
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        if (current == null) {
            // A 128 by 128 screen matches screen(), and record stores kept in memory outlive the
            // restarts between tests.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "128", "128", "ComeCocos.Halloween"});
        } else if (current instanceof Launcher) {
            // After a MIDlet ends the emulator shows its launcher, whose private common field is
            // read by reflection to start the MIDlet again.
            Field common = Launcher.class.getDeclaredField("common");
            common.setAccessible(true);
            ((CommonInterface) common.get(current)).initMIDlet(true);
        }
        // Requiring a canvas other than the kept one stops the previous start's menu from passing
        // for the new one.
        waitFor(() -> shown() instanceof MainCanvas && shown() != canvas);
        canvas = (MainCanvas) shown();
        return canvas;
    }

    /** Each test starts on the menu of a MIDlet started afresh, as after a restart */
    @Before
    public void freshMenu() throws Exception {
        if (MIDletBridge.getCurrentMIDlet() instanceof Halloween) {
            // Game.run loops only while canvas.gameThread is its own thread, so clearing it ends
            // any game thread left running.
            canvas.gameThread = null;
            midlet().notifyDestroyed();
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        }
        // Config is static and survives a restart, so the start level and score are set back by
        // hand.
        Config.level = 1;
        Config.score = 0;
        startPhone();
        assertEquals(1, canvas.state);
    }

    private static Halloween midlet() {
        return (Halloween) MIDletBridge.getCurrentMIDlet();
    }

    private static Displayable shown() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms, at most 300 times or about 15 s, then asserts so a condition never
        // met fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the code on the event thread and waits for it */
    private static void onEventThread(Runnable code) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the code after the events already queued; the latch waits for it, and
        // 15 s without it fails.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            code.run();
            done.countDown();
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    /** Presses a key (a game action) on the screen shown */
    private static void press(int... actions) throws InterruptedException {
        for (int action : actions) {
            // Each key gets its own event-thread call and looks up the shown screen anew, so after
            // a FIRE that brings up the game the next key goes to the Game.
            onEventThread(() -> {
                Displayable screen = shown();
                if (screen instanceof Game) {
                    ((Game) screen).keyPressed(canvas.getKeyCode(action));
                } else {
                    canvas.keyPressed(canvas.getKeyCode(action));
                }
            });
        }
    }

    /** The canvas as it paints now */
    private static int[] screen() {
        Image image = Image.createImage(128, 128);
        // Painting into a separate image gives what the canvas would show at this moment, whatever
        // the display holds.
        canvas.paint(image.getGraphics());
        int[] rgb = new int[128 * 128];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 128);
        return rgb;
    }

    private static int pixel(int x, int y) {
        return screen()[y * 128 + x] & 0xffffff;
    }

    /** Top row of the scrolling text */
    private static int textTop() {
        int[] rgb = screen();
        for (int i = 0; i < rgb.length; i++) {
            // The scan is row by row, so the first FONT pixel's index divided by 128 is the text's
            // top row; -1 means no text.
            if ((rgb[i] & 0xffffff) == FONT) {
                return i / 128;
            }
        }
        return -1;
    }

    /** Starts a new game from the menu and plays it from the level screen */
    private static Game play() throws Exception {
        press(Canvas.FIRE);
        // The first FIRE opens the level screen, state 3, and the second shows the Game.
        assertEquals(3, canvas.state);
        press(Canvas.FIRE);
        waitFor(() -> shown() instanceof Game);
        Game game = (Game) shown();
        // Board.tick only counts while counter.mode is above 0, so clearing it starts play at
        // once.
        game.board.counter.mode = 0;
        return game;
    }

    /** Leaves a single dot, left of the player */
    private static void lastDotLeft(Board board) {
        board.grid.dots = new boolean[16][16];
        // The all-false array clears every dot; the cell left of the start is open, so one LEFT
        // step eats the last dot and finishes the level.
        board.grid.dots[board.grid.playerY][board.grid.playerX - 1] = true;
        board.grid.dotsLeft = 1;
    }

    private static int storedRecord(int id) throws Exception {
        // Reading the store rather than Config shows the value was really written; record 1 is the
        // best score, record 2 the level.
        return Integer.parseInt(new String(midlet().recordStore.getRecord(id)));
    }

    @Test
    public void menuShowsPresentationBulletOnNewGameAndDownArrow() {
        assertSame(canvas, shown());
        assertEquals(PRESENTATION, pixel(5, 5));
        assertEquals(BULLET, pixel(30, 110));
        assertEquals(FONT, pixel(46, 115));
        assertEquals(ARROW, pixel(66, 124));
        assertEquals(PRESENTATION, pixel(66, 106));
    }

    @Test
    public void upAndDownStopAtNewGameAndExit() throws Exception {
        press(Canvas.DOWN, Canvas.DOWN);
        assertEquals(ARROW, pixel(66, 106));
        assertEquals(ARROW, pixel(66, 124));
        // With six labels, three of these steps reach exit and two stop there, so the down arrow
        // goes.
        press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN);
        assertEquals(ARROW, pixel(66, 106));
        assertEquals(BULLET, pixel(66, 124));
        press(Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP);
        assertEquals(PRESENTATION, pixel(66, 106));
        assertEquals(ARROW, pixel(66, 124));
    }

    @Test
    public void recordShowsTheBestScoreUntilFire() throws Exception {
        press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(2, canvas.state);
        assertEquals("record " + Config.recordScore, canvas.screenText1);
        assertEquals("press fire key", canvas.screenText2);
        press(Canvas.FIRE);
        assertEquals(1, canvas.state);
    }

    @Test
    public void exitEndsTheMidletAndRecordsOutliveARestart() throws Exception {
        midlet().saveRecord(midlet().recordStore, 4, 1);
        midlet().saveRecord(midlet().recordStore, 250, 0);
        // Five DOWNs reach exit, the sixth stops, and FIRE ends the MIDlet.
        press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        // Zeroed so values seen after the restart can only come from the store read in startApp.
        Config.recordScore = 0;
        Config.recordLevel = 0;
        MainCanvas before = canvas;
        startPhone();
        assertNotSame(before, canvas);
        assertEquals(250, Config.recordScore);
        assertEquals(4, Config.recordLevel);
    }

    @Test
    public void levelGoesFromOneToTheRecordLevelThenNotAvailable() throws Exception {
        Config.recordLevel = 2;
        // On the level item LEFT stays at 1, and RIGHT past the record level opens state 6 instead
        // of raising it.
        press(Canvas.DOWN, Canvas.DOWN, Canvas.LEFT);
        assertEquals(1, Config.level);
        press(Canvas.RIGHT);
        assertEquals(2, Config.level);
        press(Canvas.RIGHT);
        assertEquals(6, canvas.state);
        assertEquals("not available", canvas.screenText1);
        press(Canvas.FIRE, Canvas.LEFT);
        assertEquals(1, canvas.state);
        assertEquals(1, Config.level);
    }

    @Test
    public void newGameShowsTheLevelScreenThenPlays() throws Exception {
        press(Canvas.FIRE);
        assertEquals(3, canvas.state);
        assertEquals("level 1", canvas.screenText1);
        assertEquals("score 0", canvas.screenText3);
        press(Canvas.FIRE);
        waitFor(() -> shown() instanceof Game);
        Game game = (Game) shown();
        // The count-in starts at 3 and takes 30 ticks of about 100 ms.
        assertEquals(3, game.board.counter.mode);
        waitFor(() -> game.board.counter.mode == 0);
        int x = game.board.grid.playerX;
        press(Canvas.LEFT);
        waitFor(() -> Config.score == 10);
        assertTrue(game.board.grid.playerX < x);
    }

    @Test
    public void clearedLevelShowsTheNextLevelAndSavesRecords() throws Exception {
        // Level 2 beats the record level and any point beats recordScore, so both records are new.
        Config.recordLevel = 1;
        Game game = play();
        int score = Config.score;
        Config.recordScore = score;
        lastDotLeft(game.board);
        press(Canvas.LEFT);
        waitFor(() -> shown() == canvas && Config.recordScore == score + 10);
        assertEquals(3, canvas.state);
        assertEquals("level 2", canvas.screenText1);
        assertEquals(" new record", canvas.screenText2);
        assertEquals("score " + (score + 10), canvas.screenText3);
        assertEquals(score + 10, storedRecord(1));
        assertEquals(2, storedRecord(2));
        assertEquals(2, Config.recordLevel);
        press(Canvas.FIRE);
        waitFor(() -> shown() == game);
        assertEquals(2, game.board.level);
        assertEquals(3, game.board.counter.mode);
    }

    @Test
    public void caughtEndsInGameOverAndKeepsTheBestScore() throws Exception {
        Game game = play();
        // The score above the record makes end keep it; the ghost is one cell from a player
        // standing still.
        Config.score = Config.recordScore + 30;
        game.board.grid.ghostX[0] = game.board.grid.playerX - 1;
        game.board.grid.ghostY[0] = game.board.grid.playerY;
        waitFor(() -> canvas.state == 5 && shown() == canvas);
        assertFalse(Config.won);
        assertEquals(Config.score, storedRecord(1));
        press(Canvas.FIRE);
        assertEquals(1, canvas.state);
        assertEquals(PRESENTATION, pixel(5, 5));
    }

    @Test
    public void levelTenClearedEndsInCongratulations() throws Exception {
        Game game = play();
        // Clearing level 10 takes board.level past LAST_LEVEL, so the game ends as won.
        game.board.level = 10;
        lastDotLeft(game.board);
        press(Canvas.LEFT);
        waitFor(() -> canvas.state == 5 && shown() == canvas);
        assertTrue(Config.won);
        press(Canvas.FIRE);
        assertEquals(1, canvas.state);
    }

    @Test
    public void fireInPlayPausesAndContinuePlaysOn() throws Exception {
        Game game = play();
        press(Canvas.LEFT);
        waitFor(() -> Config.score > 0);
        press(Canvas.FIRE);
        waitFor(() -> shown() == canvas);
        assertEquals(BULLET, pixel(30, 110));
        int score = Config.score;
        int dots = game.board.grid.dotsLeft;
        press(Canvas.FIRE);
        waitFor(() -> shown() == game);
        assertEquals(1, game.board.level);
        // Play goes on once the game shows, so the score may only have grown and the dots only
        // shrunk, never been reset.
        assertTrue(Config.score >= score && game.board.grid.dotsLeft <= dots);
        // From the paused menu the second item starts a new game: level 1, score 0 and, after
        // FIRE, another Game.
        press(Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
        assertEquals(3, canvas.state);
        assertEquals(0, Config.score);
        assertEquals("level 1", canvas.screenText1);
        press(Canvas.FIRE);
        waitFor(() -> shown() instanceof Game && shown() != game);
    }

    @Test
    public void newGameStartsOnTheLevelChosen() throws Exception {
        Config.recordLevel = 3;
        press(Canvas.DOWN, Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP, Canvas.UP);
        Game game = play();
        assertEquals(3, game.board.level);
    }

    @Test
    public void storyScrollsStandsStillWhileAKeyIsHeldAndClosesOnFire() throws Exception {
        press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals(11, canvas.state);
        assertTrue(scrolled() > 5);
        // Scene.update does nothing while a key is held, so the text stays put until the release.
        press(Canvas.LEFT);
        int held = textTop();
        Thread.sleep(500);
        assertEquals(held, textTop());
        onEventThread(() -> canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT)));
        assertTrue(scrolled() > 5);
        press(Canvas.FIRE);
        assertEquals(1, canvas.state);
        assertEquals(PRESENTATION, pixel(5, 5));
    }

    @Test
    public void helpOpenedAgainScrollsAtTheSpeedOfTheFirstVisit() throws Exception {
        press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals(10, canvas.state);
        int speed = scrolled();
        Thread first = canvas.sceneThread;
        press(Canvas.FIRE, Canvas.FIRE);
        assertEquals(10, canvas.state);
        // The first visit's scene thread is kept; a second thread updating the same scene would
        // about double the speed, which the 1.5 bound rules out.
        assertSame(first, canvas.sceneThread);
        assertTrue(scrolled() < speed * 3 / 2);
    }

    /** Pixels the scene moved up in a second */
    private static int scrolled() throws InterruptedException {
        // The text starts at the bottom edge and textTop is -1 until it shows, so this waits for
        // it to come into view.
        waitFor(() -> textTop() > 0);
        int top = textTop();
        Thread.sleep(1000);
        // The text rises as it scrolls, so the earlier top row minus the later one is the rise in
        // pixels.
        return top - textTop();
    }
}
