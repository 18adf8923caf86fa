package unnamed;

/**
 * Settings and values shared by the screens and the game
 */
public class Config {
    /**
     * size of the screen and its centre (MainCanvas sets them)
     */
    public static int width;
    /**
     * The board image takes width and height when it is created, so they must be set before the
     * first Board; Image.createImage throws on a size of 0.
     */
    public static int height;
    public static int centerX;
    public static int centerY;
    /**
     * the start level chosen in the menu
     */
    public static int level = 1;
    /**
     * the level the selector shows
     */
    public static int displayLevel = 1;
    /**
     * the highest level reached
     */
    public static int recordLevel;
    /**
     * the best score
     */
    public static int recordScore;
    /**
     * score of the game being played
     */
    public static int score;
    /**
     * true if the last game was won
     */
    public static boolean won;
    /**
     * labels of the menu items
     */
    public static String[] labels = {"new game", "record", "level", "story", "help", "exit"};
    /**
     * the game's tale, and its scroll speed
     */
    public static String[] sceneA = {
        "on halloween night", "a hungry pumpkin", "got lost in", "the haunted maze", " ",
        "its ghosts guard", "every sweet in it", " ", "eat them all", "and clear ten mazes",
        "to get home"
    };
    /**
     * Pixels moved up at each update. The tale keeps to lowercase letters, digits and spaces, the
     * only chars the font draws or spaces.
     */
    public static int sceneASpeed = 1;
    /**
     * how to play, and its scroll speed
     */
    public static String[] sceneB = {
        "the arrows move", "the pumpkin", " ", "each sweet eaten", "gives 10 points", " ",
        "a ghost that", "catches you", "ends the game", " ", "fire pauses"
    };
    /**
     * Pixels moved up at each update; the same rule on chars holds for these lines.
     */
    public static int sceneBSpeed = 1;
}
