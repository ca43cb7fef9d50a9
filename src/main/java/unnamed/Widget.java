/*
 * A base UI element with a position relative to its parent Panel, a size, a visibility flag, hit
 * margins and padding. Absolute coordinates are found by adding positions up the parent chain, and
 * the clip rectangle comes from the root widget's padding. Event and tick handlers are empty here
 * so subclasses can override them; Panel calls them on its children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Widget
{
    protected int state, x, y, width, height;

    protected GameScreen owner;

    /**
     * Set by Panel.add and Panel.insert; null for a root widget.
     */
    protected Panel parent;

    protected boolean visible;

    /**
     * Extra reach of the press area beyond each edge, used only by containsPoint.
     */
    private int hitMarginLeft, hitMarginRight, hitMarginTop, hitMarginBottom;

    /**
     * On a root widget these four values act as the clip rectangle: left and top give its
     * position, right and bottom its width and height.
     */
    protected int paddingLeft, paddingTop, paddingRight, paddingBottom;

    protected SpriteBank bank;

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    public Widget(GameScreen gameScreen)
    {
        visible = true;
        // Every widget shares the single SpriteBank instance.
        bank = SpriteBank.getInstance();
        owner = gameScreen;
        visible = true;
    }

    //-------------------------------------------------------------------------

    public final void setParent(Panel panel)
    {
        parent = panel;
    }

    //-------------------------------------------------------------------------

    public final void setPadding(int left, int top, int right, int bottom)
    {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    //-------------------------------------------------------------------------

    public void setBounds(final int x, final int y, final int width, final int height)
    {
        // Only stores the values; subclasses such as TextLabel override this to react to the new
        // size.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    //-------------------------------------------------------------------------

    public final void setHitMargins(int hitMarginLeft, int hitMarginRight, int hitMarginTop, int hitMarginBottom)
    {
        this.hitMarginLeft = hitMarginLeft;
        this.hitMarginRight = hitMarginRight;
        this.hitMarginTop = hitMarginTop;
        this.hitMarginBottom = hitMarginBottom;
    }

    //-------------------------------------------------------------------------

    public final void setX(int x)
    {
        this.x = x;
    }

    //-------------------------------------------------------------------------

    public final void setY(int y)
    {
        this.y = y;
    }

    //-------------------------------------------------------------------------

    public int getX()
    {
        return x;
    }

    //-------------------------------------------------------------------------

    public int getY()
    {
        return this.y;
    }

    //-------------------------------------------------------------------------

    public final int getAbsoluteX()
    {
        // Sums positions up to the root: a child at 10 inside a panel at 30 inside a root at 5
        // reports 45.
        return this.getX() + (parent == null ? 0 : parent.getAbsoluteX());
    }

    //-------------------------------------------------------------------------

    public final int getAbsoluteY()
    {
        return this.getY() + (parent == null ? 0 : parent.getAbsoluteY());
    }

    //-------------------------------------------------------------------------

    public final int getWidth()
    {
        return this.width;
    }

    //-------------------------------------------------------------------------

    public final int getHeight()
    {
        return height;
    }

    //-------------------------------------------------------------------------

    public int getClipX()
    {
        // Every widget in a tree uses the root's clip. For example, a root with setPadding(0, 20,
        // 240, 300) gives each widget the clip (0, 20, 240, 300).
        return parent != null ? parent.getClipX() : paddingLeft;
    }

    //-------------------------------------------------------------------------

    public int getClipY()
    {
        return parent != null ? parent.getClipY() : paddingTop;
    }

    //-------------------------------------------------------------------------

    public int getClipWidth()
    {
        return parent != null ? parent.getClipWidth() : paddingRight;
    }

    //-------------------------------------------------------------------------

    public int getClipHeight()
    {
        return parent != null ? parent.getClipHeight() : paddingBottom;
    }

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    public void onPressed(int x, int y)
    {
    }

    //-------------------------------------------------------------------------

    public void onReleased(int x, int y)
    {
    }

    //-------------------------------------------------------------------------

    public void onDragged(int x, int y)
    {
    }

    //-------------------------------------------------------------------------

    public boolean containsPoint(int x, int y)
    {
        // Invisible widgets never report a hit, which also keeps Panel from passing presses to
        // them.
        if (visible)
        {
            // Edges are inclusive. The bottom edge adds both the top and bottom margins: absolute
            // y 100, height 20, top margin 5 and bottom margin 3 accept y from 95 to 128.
            return y >= this.getAbsoluteY() - hitMarginTop && y <= this.getAbsoluteY() + height + hitMarginTop + hitMarginBottom && x >= this.getAbsoluteX() - hitMarginLeft && x <= this.getAbsoluteX() + width + hitMarginLeft + hitMarginRight;
        }

        return false;
    }

    //-------------------------------------------------------------------------

    public void onTick(float v)
    {
    }

    //-------------------------------------------------------------------------

    public void paint(Graphics graphics, int offsetX, int offsetY)
    {
        // The offsets are not used here; only the clip is set, from the root's padding.
        graphics.setClip(getClipX(), getClipY(), getClipWidth(), getClipHeight());
    }

    //-------------------------------------------------------------------------

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    //-------------------------------------------------------------------------

    public void onLeave()
    {
    }

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    private Widget()
    {
    }

    //-------------------------------------------------------------------------

    public static int argb(float r, float g, float b, float a)
    {
        // Components are expected in the range 0 to 1. Each is scaled to 0 to 255 and truncated,
        // so argb(1, 0.5, 0, 1) gives 0xFFFF7F00. Values above 1 spill into the neighbouring byte.
        int alpha = ((int) (255.0f * a)) << 24;
        int red = ((int) (255.0f * r)) << 16;
        int green = ((int) (255.0f * g)) << 8;
        int blue = (int) (255.0f * b);

        return alpha | red | green | blue;
    }
}
