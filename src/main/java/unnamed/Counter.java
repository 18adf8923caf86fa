package unnamed;

/**
 * The count-in before play
 */
public class Counter {
    /**
     * the number shown (3, 2, 1); 0 = play
     */
    public int mode;
    /**
     * the ticks that number has been shown
     */
    public int offset;
}
