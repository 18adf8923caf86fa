package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lines of text scrolling up over an image
 */
public class Scene {
    /**
     * distance between lines
     */
    private static final int LINE_HEIGHT = 9;
    /**
     * the canvas whose font draws the text
     */
    private MainCanvas canvas;
    /**
     * the lines, and the first one shown
     */
    private String[] text;
    private byte line;
    /**
     * the background image
     */
    private Image image;
    /**
     * pixels moved up at each update
     */
    private int speed;
    /**
     * y of the first line shown
     */
    private int y;
    /**
     * true while a key is held
     */
    private boolean held;

    /**
     * Creates a scene of the text from its line on, over the image
     */
    public Scene(MainCanvas canvas, String[] text, String image, int speed, byte line) {
        this.canvas = canvas;
        this.text = text;
        this.speed = speed;
        this.line = line;
        try {
            this.image = Image.createImage(image);
        } catch (IOException e) {
        }
    }

    /**
     * Puts the text at the bottom edge of the screen
     */
    public void start() {
        // The text starts just below the bottom edge and moves in from there.
        y = Config.height;
    }

    /**
     * Moves the text up, unless a key is held; once it has left the top it starts again
     */
    public void update() {
        if (held) {
            return;
        }
        y -= speed;
        if (y + (text.length - line) * LINE_HEIGHT < 0) {
            start();
        }
    }

    /**
     * Draws the image centred, then the lines centred
     */
    public void draw(Graphics g) {
        g.drawImage(image, Config.centerX, Config.centerY, Graphics.VCENTER | Graphics.HCENTER);
        for (int i = line; i < text.length; i++) {
            // Each line is centred by its width in the font, 5 px a char.
            canvas.fontTxt.draw(text[i], Config.centerX - BitmapFont.measure(text[i].toCharArray()) / 2, y + (i - line) * LINE_HEIGHT, g);
        }
    }

    /**
     * A key is held
     */
    public void onKeyPressed(int code, int keyCode) {
        // Any key holds the text, and any release lets it go, whichever key it was.
        held = true;
    }

    /**
     * The key is let go
     */
    public void onKeyReleased(int code) {
        held = false;
    }
}
