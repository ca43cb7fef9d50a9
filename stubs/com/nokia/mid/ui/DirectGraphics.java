// Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no served package
// provides: an ARGB colour for what is drawn next on a MIDP Graphics, its alpha kept where
// MicroEmulator's Swing graphics can blend.
package com.nokia.mid.ui;

import java.awt.Color;

import javax.microedition.lcdui.Graphics;

import org.microemu.device.j2se.J2SEDisplayGraphics;

public final class DirectGraphics {
    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /** The fill or drawing that follows uses argb; its top byte is the alpha (255 opaque). */
    public void setARGBColor(int argb) {
        graphics.setColor(argb & 0xFFFFFF);
        if (graphics instanceof J2SEDisplayGraphics) {
            ((J2SEDisplayGraphics) graphics).getGraphics().setColor(new Color(argb, true));
        }
    }
}
