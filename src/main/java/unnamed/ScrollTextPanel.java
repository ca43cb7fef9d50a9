/*
 * Draws a list of text lines, centred horizontally, one every lineHeight pixels. When they do not
 * all fit, it scrolls them with a FlickScroller. setBounds makes that choice and sizes the
 * scroller; pointer events and ticks are passed on to it, and paint draws only the lines its
 * offset brings into view. The snap interval is the line height, so scrolling comes to rest on
 * line boundaries.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollTextPanel extends Panel {
	private String[] lines = null;

	private Font font = null;
	private int color = 0xffffff;
	
	private int offset;
	private int lineHeight = 0;
	private FlickScroller scroller = null;
	private int visibleCount;

	public ScrollTextPanel(GameScreen screen, String[] lines, Font font, int bg,
						   int lineSpacing) {
		super(screen);

		this.font = font;
		// bg is not read; the text is drawn in white.
		this.color = 0xffffff;

		this.lineHeight = this.font.getHeight() + lineSpacing;
		this.lines = lines;
	}

	public final void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		// With height 130, line height 20 and 10 lines, 6 lines fit. The scroller gets start
		// offset 200 and lower bound -70, and the 10 spare pixels are split to give offset 5.
		this.visibleCount = height / lineHeight;
		this.visibleCount = Math.min(this.visibleCount, this.lines.length);

		if (this.visibleCount < lines.length) {
			scroller = new FlickScroller();
			scroller.configure(lineHeight, 0, 400.0f, 40.0f);
			scroller.setStartOffset(lines.length * lineHeight);
			scroller.setLowerBound(height);

			setPadding(x, y, width, height);

			offset = height - visibleCount * lineHeight;
			offset /= 2;
		} else {
			setVisible(false);

			offset = height - visibleCount * lineHeight;
			offset /= 2;
		}
	}

	public final void onPressed(int px, int py) {
		super.onPressed(px, py);

		if (scroller != null) {
			scroller.press(py, px);
		}
	}

	public final void onDragged(int px, int py) {
		super.onDragged(px, py);

		if (scroller != null) {
			scroller.drag(py);
		}
	}

	public final void onReleased(int px, int py) {
		super.onReleased(px, py);

		if (scroller != null) {
			scroller.release();
		}
	}

	public final void onTick(float dt) {
		super.onTick(dt);

		if (scroller != null) {
			scroller.update(dt);
		}
	}

	public final void paint(Graphics g, int x, int y) {
		super.paint(g, x, y);
		
		g.setFont(font);

		g.setColor(color);

		int yy = 0, max;

		int startIndex;

		if (scroller == null) {
			yy = 0;
			startIndex = 0;
		} else {
			yy = scroller.getCurrentOffset();
			startIndex = -yy / lineHeight;
		}

		max = startIndex + visibleCount + 1;

		for (int i = startIndex; i < max; ++i) {
			if (i < lines.length) {
				g.drawString(lines[i], x + (width >> 1), yy + y + offset + lineHeight * i,
						Graphics.TOP|Graphics.HCENTER);
			}
		}
	}

	public final int getClipX() {
		if (scroller == null) {
			return super.getClipX();
		} else {
			// With a scroller, the clip comes from the padding fields that setBounds passes
			// through setPadding, with paddingRight and paddingBottom returned as width and
			// height.
			return paddingLeft + parent.x;
		}
	}

	public final int getClipY() {
		if (scroller == null) {
			return super.getClipY();
		} else {
			return paddingTop;
		}
	}

	public final int getClipWidth() {
		if (scroller == null) {
			return super.getClipWidth();
		} else {
			return paddingRight;
		}
	}

	public final int getClipHeight() {
		if (scroller == null) {
			return super.getClipHeight();
		} else {
			return paddingBottom;
		}
	}
}
