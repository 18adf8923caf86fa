package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A font of glyphs side by side in one image strip, 5 px wide and 7 high
 */
public class BitmapFont {
    /**
     * the chars of the strip, in its order
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * width of a glyph
     */
    private static final int CHAR_WIDTH = 5;
    /**
     * the strip, one glyph a frame
     */
    private Sprite glyph = new Sprite();

    /**
     * Creates a font from its image strip
     */
    public BitmapFont(String image) {
        glyph.width = CHAR_WIDTH;
        glyph.height = 7;
        glyph.load(image);
    }

    /**
     * Width of the text in pixels
     */
    public static int measure(char[] text) {
        // Every char counts, a gap included, just as draw spaces them: "level 1" is 7 chars, 35
        // px.
        return text.length * CHAR_WIDTH;
    }

    /**
     * Draws the text with its top left at x, y; a char the strip lacks leaves a gap
     */
    public void draw(String text, int x, int y, Graphics g) {
        for (int i = 0; i < text.length(); i++) {
            // Only lowercase letters and digits are in the strip; an upper case letter draws as a
            // gap.
            int index = CHARS.indexOf(text.charAt(i));
            if (index >= 0) {
                // The glyph's place in CHARS gives its x in the strip: '0' is at index 26, offset
                // 130 px.
                glyph.setFrame(index * CHAR_WIDTH);
                glyph.x = x + i * CHAR_WIDTH;
                glyph.y = y;
                glyph.draw(g);
            }
        }
    }
}
