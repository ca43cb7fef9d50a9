/*
 * A widget that fills its own x, y, width and height with black after the base paint, without
 * adding the paint offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorRect extends Widget {
	private int color;
	
	public ColorRect(GameScreen listener, int width) {
		super(listener);
		color = 0x000000;
	}
	
	public final void paint(Graphics g, int offset, int w) {
		super.paint(g, offset, w);
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}
}
