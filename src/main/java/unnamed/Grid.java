package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The maze: 16 x 16 cells of 8 px, its dots, the player and the ghosts
 */
public class Grid {
    /**
     * size of a cell in pixels
     */
    private static final int CELL = 8;
    /**
     * the maze: # wall, . dot, P the player's start, G a ghost's start
     */
    private static final String[] LAYOUT = {
        "################",
        "#......##......#",
        "#.##.#.##.#.##.#",
        "#.#....G.....#.#",
        "#.#.##.##.##.#.#",
        "#......##......#",
        "###.#.G..G.#.###",
        "#...#.####.#...#",
        "#.#..........#.#",
        "#.#.##.##.##.#.#",
        "#..............#",
        "#.####.##.####.#",
        "#......P.......#",
        "#.##.#.##.#.##.#",
        "#....#....#....#",
        "################"
    };
    /**
     * true where a dot is left, by row and column
     */
    public boolean[][] dots = new boolean[16][16];
    /**
     * the dots left
     */
    public int dotsLeft;
    /**
     * the player's cell
     */
    public int playerX;
    public int playerY;
    /**
     * the ghosts in play, their cells and the way each last moved (0: none yet)
     */
    public int ghosts;
    /**
     * Room for three ghosts, the number of G cells in LAYOUT; ghosts must not exceed it.
     */
    public int[] ghostX = new int[3];
    public int[] ghostY = new int[3];
    public int[] ghostDirection = new int[3];
    /**
     * the image it draws on
     */
    private Image image;

    /**
     * Creates the maze with every dot, the player and the given number of ghosts on their starts
     */
    public Grid(Image image, int ghosts) {
        this.image = image;
        this.ghosts = ghosts;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                // Only '.' holds a dot, so the player's and the ghosts' starts begin empty; the
                // layout has 128 dots.
                dots[y][x] = LAYOUT[y].charAt(x) == '.';
                if (dots[y][x]) {
                    dotsLeft++;
                }
            }
        }
        // Ghost slots fill from the G cells in reading order: on level 1 only the one at column 7,
        // row 3 plays.
        reset();
    }

    /**
     * Puts the player and the ghosts back on their start cells; the dots stay as they are
     */
    public void reset() {
        int ghost = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                char c = LAYOUT[y].charAt(x);
                if (c == 'P') {
                    playerX = x;
                    playerY = y;
                } else if (c == 'G' && ghost < ghosts) {
                    ghostX[ghost] = x;
                    ghostY[ghost] = y;
                    ghostDirection[ghost] = 0;
                    ghost++;
                }
            }
        }
    }

    /**
     * true if a wall stands on the cell, or the cell is off the maze
     */
    public boolean isWall(int x, int y) {
        // Bounds come first, so a cell off the maze reads as wall and charAt never goes past a
        // row.
        return x < 0 || y < 0 || x >= 16 || y >= 16 || LAYOUT[y].charAt(x) == '#';
    }

    /**
     * Draws walls, dots, the player and the ghosts on the image
     */
    public void draw() {
        // Nothing is cleared here; Board.refresh blanks the image first, or old positions stay
        // drawn.
        Graphics g = image.getGraphics();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (isWall(x, y)) {
                    g.setColor(0x402080);
                    g.fillRect(x * CELL, y * CELL, CELL, CELL);
                } else if (dots[y][x]) {
                    g.setColor(0xffff80);
                    // A 2 x 2 dot 3 px in sits in the middle of the 8 px cell (3 + 2 + 3).
                    g.fillRect(x * CELL + 3, y * CELL + 3, 2, 2);
                }
            }
        }
        g.setColor(0xff8000);
        // The player is drawn before the ghosts, so a ghost on its cell shows on top.
        g.fillArc(playerX * CELL, playerY * CELL, CELL, CELL, 0, 360);
        g.setColor(0xe0e0e0);
        for (int i = 0; i < ghosts; i++) {
            // A half disc over a lower half square gives the ghost shape.
            g.fillArc(ghostX[i] * CELL, ghostY[i] * CELL, CELL, CELL, 0, 180);
            g.fillRect(ghostX[i] * CELL, ghostY[i] * CELL + CELL / 2, CELL, CELL / 2);
        }
    }
}
