/*
 * Stand-in for Nokia's FullCanvas (Nokia UI API), which no registry serves: a Canvas that
 * turns full-screen mode on, and nothing more.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Creates the canvas in full-screen mode
     */
    protected FullCanvas() {
        // Commands are still accepted here, unlike Nokia's FullCanvas, whose addCommand throws
        // IllegalStateException.
        setFullScreenMode(true);
    }
}
