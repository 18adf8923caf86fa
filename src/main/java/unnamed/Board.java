package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level being played: the maze, the count-in and the rules of a step
 */
public class Board {
    /**
     * moves, indexed by direction: a Canvas game action (UP, LEFT, RIGHT, DOWN), 0 stands still
     */
    private static final int[] DX = {0, 0, -1, 0, 0, 1, 0};
    /**
     * 7 minus a move gives its opposite: UP (1) and DOWN (6), LEFT (2) and RIGHT (5). Indices 3
     * and 4 are no move.
     */
    private static final int[] DY = {0, -1, 0, 0, 0, 0, 1};
    /**
     * the level played
     */
    public int level;
    /**
     * the maze
     */
    public Grid grid;
    /**
     * the count-in
     */
    public Counter counter = new Counter();
    /**
     * the way the player wants to go (0: stands still)
     */
    public int direction;
    /**
     * true once a ghost caught the player
     */
    public boolean caught;
    /**
     * the playfield, drawn offscreen
     */
    public Image image = Image.createImage(Config.width, Config.height);
    /**
     * steps since the level began; the ghosts rest on every third
     */
    private int ticks;

    /**
     * Creates the board on the level chosen in the menu
     */
    public Board() {
        level = Config.level;
        reset();
    }

    /**
     * A fresh maze for the level
     */
    public void reset() {
        // One ghost on levels 1 to 3, two on 4 to 7, three from 8 on; Grid keeps room for three.
        grid = new Grid(image, 1 + level / 4);
        direction = 0;
        caught = false;
        // A new level starts with the player standing still until a key is pressed.
        ticks = 0;
    }

    /**
     * One step of play (during the count-in it only counts)
     */
    public void tick() {
        if (counter.mode > 0) {
            // Each number lasts 10 steps, 30 for the whole count-in; a direction set meanwhile is
            // kept and used on the first step of play.
            if (++counter.offset == 10) {
                counter.mode--;
                counter.offset = 0;
            }
            return;
        }
        int x = grid.playerX + DX[direction];
        int y = grid.playerY + DY[direction];
        if (!grid.isWall(x, y)) {
            grid.playerX = x;
            grid.playerY = y;
            // dots is indexed row first.
            if (grid.dots[y][x]) {
                grid.dots[y][x] = false;
                grid.dotsLeft--;
                Config.score += 10;
            }
        }
        // Checked after the player moves and before the ghosts do; a last dot eaten on a ghost's
        // cell is a catch, not a cleared level.
        if (ghostOnPlayer()) {
            return;
        }
        if (grid.dotsLeft == 0) {
            level++;
            reset();
            return;
        }
        // ticks counts from 1, so steps 3, 6, 9 and so on leave the ghosts still.
        if (++ticks % 3 != 0) {
            for (int i = 0; i < grid.ghosts; i++) {
                moveGhost(i);
            }
            // Checked again, as a ghost may have stepped onto the player.
            ghostOnPlayer();
        }
    }

    /**
     * Moves a ghost to the open cell beside it nearest the player, not straight back unless it must
     */
    private void moveGhost(int i) {
        // A ghost that has not moved yet has direction 0, giving back 7, which no d equals, so its
        // first move may go any way.
        int back = 7 - grid.ghostDirection[i];
        int best = back;
        int bestDistance = Integer.MAX_VALUE;
        for (int d = Canvas.UP; d <= Canvas.DOWN; d++) {
            int x = grid.ghostX[i] + DX[d];
            int y = grid.ghostY[i] + DY[d];
            // DX and DY are both 0 only at the indices that are not moves.
            if (DX[d] == DY[d] || d == back || grid.isWall(x, y)) {
                continue;
            }
            // Cells across plus cells down, walls ignored; of equal distances the first in the
            // order UP, LEFT, RIGHT, DOWN wins.
            int distance = Math.abs(x - grid.playerX) + Math.abs(y - grid.playerY);
            if (distance < bestDistance) {
                best = d;
                bestDistance = distance;
            }
        }
        grid.ghostX[i] += DX[best];
        grid.ghostY[i] += DY[best];
        grid.ghostDirection[i] = best;
    }

    /**
     * Marks the player caught if a ghost stands on its cell
     */
    private boolean ghostOnPlayer() {
        for (int i = 0; i < grid.ghosts; i++) {
            if (grid.ghostX[i] == grid.playerX && grid.ghostY[i] == grid.playerY) {
                // caught stays true until reset.
                caught = true;
            }
        }
        return caught;
    }

    /**
     * Clears the playfield
     */
    public void refresh() {
        Graphics g = image.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, Config.width, Config.height);
    }
}
