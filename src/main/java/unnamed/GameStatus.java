package unnamed;

/**
 * State shared between the menu and the game thread
 */
public class GameStatus {
    /**
     * true while the game's screen is not showing; the game thread holds play while it is true
     */
    public static boolean returnedToMenu;
}
