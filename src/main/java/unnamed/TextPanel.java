package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image with four lines of text on it
 */
public class TextPanel {
    /**
     * the background image
     */
    private Image image;
    /**
     * font of the lines
     */
    private BitmapFont font = new BitmapFont("/FuenteAzul.png");
    /**
     * the four lines and their y
     */
    private String[] lines = new String[4];
    /**
     * The top of each line.
     */
    private int[] ys = new int[4];

    /**
     * Creates the panel on an image
     */
    public TextPanel(String image) {
        try {
            this.image = Image.createImage(image);
        } catch (IOException e) {
        }
    }

    /**
     * Keeps four lines and their y
     */
    public void show(String t1, int y1, String t2, int y2, String t3, int y3, String t4, int y4) {
        // show must come before draw: draw measures every line, and a line never set is null.
        lines[0] = t1;
        lines[1] = t2;
        lines[2] = t3;
        lines[3] = t4;
        ys[0] = y1;
        ys[1] = y2;
        ys[2] = y3;
        ys[3] = y4;
    }

    /**
     * Draws the image centred on the screen, then each line centred at its y
     */
    public void draw(Graphics g) {
        g.drawImage(image, Config.centerX, Config.centerY, Graphics.VCENTER | Graphics.HCENTER);
        for (int i = 0; i < lines.length; i++) {
            // "level 1" is 35 px wide, so it starts 17 px left of the centre.
            font.draw(lines[i], Config.centerX - BitmapFont.measure(lines[i].toCharArray()) / 2, ys[i], g);
        }
    }
}
