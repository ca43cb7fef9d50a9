// Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which no served package
// provides: it gives the DirectGraphics that draws on a MIDP Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {
    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
