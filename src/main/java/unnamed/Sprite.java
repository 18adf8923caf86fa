package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of an image strip, drawn at a place
 */
public class Sprite {
    /**
     * top left corner on the screen
     */
    public int x;
    public int y;
    /**
     * size of a frame
     */
    public int width;
    public int height;
    /**
     * the strip of frames
     */
    private Image image;
    /**
     * x offset of the frame in the strip
     */
    private int frame;

    /**
     * Loads the strip
     */
    public void load(String name) {
        try {
            image = Image.createImage(name);
        } catch (IOException e) {
        }
    }

    /**
     * Chooses the frame by its x offset in the strip
     */
    public void setFrame(int offset) {
        frame = offset;
    }

    /**
     * Draws the frame with its top left at x, y, then gives the clip back
     */
    public void draw(Graphics g) {
        // The clip is saved and given back, so drawing after this is not cut to the frame's box.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect narrows the current clip, so only the frame shows and nothing outside the
        // caller's clip.
        g.clipRect(x, y, width, height);
        // Shifting the strip left by the frame offset puts that frame's column at x.
        g.drawImage(image, x - frame, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
