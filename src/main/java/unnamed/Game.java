package unnamed;

import ComeCocos.Halloween;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen and the thread that plays it
 */
public class Game extends FullCanvas implements Runnable {
    /**
     * the last level; clearing it wins the game
     */
    private static final int LAST_LEVEL = 10;
    /**
     * reference to the MIDlet
     */
    private Halloween midlet;
    /**
     * the menu and the screens between levels
     */
    private MainCanvas canvas;
    /**
     * the level being played
     */
    public Board board = new Board();

    /**
     * Creates the game on the level chosen in the menu
     */
    public Game(Halloween midlet, MainCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /**
     * Plays a step about every 100 ms while this is the canvas's game thread and play is not held
     */
    public void run() {
        // The loop ends once canvas.gameThread names another thread or is null.
        while (canvas.gameThread == Thread.currentThread()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // While play is held the thread only sleeps: no step and no repaint.
            if (GameStatus.returnedToMenu) {
                continue;
            }
            // Kept to tell, after the step, whether a level was cleared.
            int level = board.level;
            board.tick();
            // The catch is checked first, then the win: clearing level 10 leaves board.level at
            // 11.
            if (board.caught) {
                end(false);
            } else if (board.level > LAST_LEVEL) {
                end(true);
            } else if (board.level > level) {
                if (board.level > Config.recordLevel) {
                    // Index 1 writes record 2, the level.
                    midlet.saveRecord(midlet.recordStore, board.level, 1);
                }
                // Set before the canvas shows, so the next loop already holds play.
                GameStatus.returnedToMenu = true;
                canvas.showPlaying();
                showCanvas();
            }
            repaint();
        }
    }

    /**
     * Ends the game, keeps the score if it is the best, and shows the end screen
     */
    private void end(boolean won) {
        Config.won = won;
        // Only a higher score is written; a tie keeps the stored one.
        if (Config.score > Config.recordScore) {
            midlet.saveRecord(midlet.recordStore, Config.score, 0);
        }
        canvas.returnToMenu(false);
        canvas.showEnd();
        showCanvas();
    }

    /**
     * Shows the canvas again, with the menu images it released
     */
    private void showCanvas() {
        canvas.loadSprites();
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    /**
     * The arrows steer the player; FIRE pauses and shows the menu
     */
    protected void keyPressed(int keyCode) {
        // Keys other than FIRE and the arrows leave the direction as it was, so the player keeps
        // going the last way chosen.
        int action = getGameAction(keyCode);
        if (action == FIRE) {
            canvas.returnToMenu(true);
            showCanvas();
        } else if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
            board.direction = action;
        }
    }

    /**
     * Draws the board, and the count-in over it
     */
    protected void paint(Graphics g) {
        board.refresh();
        board.grid.draw();
        g.drawImage(board.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (board.counter.mode > 0) {
            // The count is one 5 x 7 glyph; 2 px left and 3 px up put its middle on the centre.
            canvas.fontTxt.draw(String.valueOf(board.counter.mode), Config.centerX - 2, Config.centerY - 3, g);
        }
    }

    /**
     * Starts play, or holds it (the level screen comes first)
     */
    public void start(boolean playing) {
        // false holds the game thread until returnedToMenu is cleared.
        GameStatus.returnedToMenu = !playing;
    }

    /**
     * Counts in from 3 and goes on playing
     */
    public void reset() {
        // Mode 3 gives 30 steps, about 3 s at 100 ms a step.
        board.counter.mode = 3;
        board.counter.offset = 0;
        GameStatus.returnedToMenu = false;
    }
}
