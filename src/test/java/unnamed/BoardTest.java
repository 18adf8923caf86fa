/*
 * Checks Board.tick without the game thread: each test builds a fresh level-one Board, sets its
 * direction, grid or counter, calls tick by hand, and reads the grid, the level and Config.score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The rules of a step of play
 */
public class BoardTest {
    private Board board;

    @Before
    public void levelOne() throws Exception {
        // Board's image takes Config.width and Config.height, which MainCanvas sets, so the phone
        // is started once if no MIDlet runs.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            MainCanvasTest.startPhone();
        }
        Config.level = 1;
        board = new Board();
    }

    @Test
    public void wallStopsThePlayerAndADotCountsOnce() {
        int x = board.grid.playerX;
        int score = Config.score;
        // The start cell is (7, 12) and the cell above is wall, so UP leaves the player there.
        board.direction = Canvas.UP;
        board.tick();
        assertEquals(x, board.grid.playerX);
        assertEquals(12, board.grid.playerY);
        board.direction = Canvas.LEFT;
        board.tick();
        assertEquals(x - 1, board.grid.playerX);
        assertEquals(score + 10, Config.score);
        assertEquals(127, board.grid.dotsLeft);
        // Right to the start cell and back left lands on the dot already eaten, so the score must
        // not rise again.
        board.direction = Canvas.RIGHT;
        board.tick();
        board.direction = Canvas.LEFT;
        board.tick();
        assertEquals(x - 1, board.grid.playerX);
        assertEquals(score + 10, Config.score);
    }

    @Test
    public void ghostChasesAndCatchesThePlayer() {
        // Two cells left of the player the ghost's only open cells are left and right; right is
        // nearer, so one step puts it beside the player and the next onto it.
        board.grid.ghostX[0] = board.grid.playerX - 2;
        board.grid.ghostY[0] = board.grid.playerY;
        board.tick();
        assertFalse(board.caught);
        assertEquals(board.grid.playerX - 1, board.grid.ghostX[0]);
        board.tick();
        assertTrue(board.caught);
    }

    @Test
    public void lastDotMovesOnALevelWithItsGhosts() {
        board.level = 3;
        board.grid.dots = new boolean[16][16];
        // The only dot is left of the start, so one LEFT step clears the maze; level 4 then gets 1
        // + 4 / 4 = 2 ghosts and a full maze.
        board.grid.dots[12][6] = true;
        board.grid.dotsLeft = 1;
        board.direction = Canvas.LEFT;
        board.tick();
        assertEquals(4, board.level);
        assertEquals(128, board.grid.dotsLeft);
        assertEquals(2, board.grid.ghosts);
        assertEquals(7, board.grid.playerX);
        assertEquals(0, board.direction);
    }

    @Test
    public void countInHoldsPlay() {
        board.counter.mode = 3;
        board.direction = Canvas.LEFT;
        // Each number lasts 10 ticks: 9 keep 3, the tenth drops to 2, and 20 more end the count-in
        // with the player unmoved.
        for (int i = 0; i < 9; i++) {
            board.tick();
        }
        assertEquals(3, board.counter.mode);
        board.tick();
        assertEquals(2, board.counter.mode);
        for (int i = 0; i < 20; i++) {
            board.tick();
        }
        assertEquals(0, board.counter.mode);
        assertEquals(7, board.grid.playerX);
        board.tick();
        assertEquals(6, board.grid.playerX);
    }
}
