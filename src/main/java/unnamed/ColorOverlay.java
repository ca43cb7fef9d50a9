/*
 * A widget that starts hidden and, once alpha is nonzero, darkens its bounds with a black fill
 * whose alpha byte is the stored value.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class ColorOverlay extends Widget {
	private int alpha;
	private int unused;

	public ColorOverlay() {
		super(null);
		alpha = 0;
		unused = 0;
		visible = false;
	}

	public final void setAlpha(int a) {
		alpha = a;
	}

	public final void paint(Graphics graphics, int x, int y) {
		super.paint(graphics, x, y);
		if (alpha != 0) {
			com.nokia.mid.ui.DirectGraphics  fill = DirectUtils.getDirectGraphics(graphics);
			// Alpha 128 gives 0x80000000, which is half-transparent black.
			fill.setARGBColor(0 | alpha << 24);
			graphics.fillRect(this.x + x, this.y + y, width, height);
		}
	}
}
