/*
 * A container widget that keeps its children in a Vector whose order sets both paint order and
 * press priority. Adding a child sets its parent link and shifts its stored position once, by
 * alignment bits and offsets, against the panel's current size. Input events and ticks are
 * forwarded down to the children. paint clips, optionally fills the panel with an ARGB color, then
 * paints each child at the panel offset plus the child position, skipping off-screen children when
 * culling is on.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Panel extends Widget
{
    /**
     * Filling color.
     */
    private int iColor = -1;

    /**
     * Child widgets.
     */
    private Vector children;

    private boolean clipEnabled;

    private boolean cullHidden;

    //-------------------------------------------------------------------------

    public Panel(GameScreen gameScreen)
    {
        super(gameScreen);

        children = new Vector();
        visible = true;
    }

    //-------------------------------------------------------------------------

    public final void setBackgroundColor(int rgb, int alpha)
    {
        // -1 is the no-fill marker tested in paint. Opaque white, rgb 0xFFFFFF with alpha 255,
        // combines to the same value and so paints no fill.
        iColor = alpha << 24 | rgb;
    }

    //-------------------------------------------------------------------------

    public final void add(Widget widget)
    {
        // Alignment 20 sets none of the bits layoutChild tests (1, 2, 8, 32), so the child keeps
        // its own position.
        add(widget, 20);
    }

    //-------------------------------------------------------------------------

    public final void add(Widget widget, int alignment)
    {
        add(widget, alignment, 0, 0);
    }

    //-------------------------------------------------------------------------

    public final void add(Widget widget, int alignment, int offsetX, int offsetY)
    {
        // The parent link lets the child's absolute position and clip rectangle be taken through
        // this panel.
        widget.setParent(this);

        // Appended children are painted last and tested last for presses.
        children.addElement(widget);

        layoutChild(widget, alignment, offsetX, offsetY);
    }

    //-------------------------------------------------------------------------

    public final void insert(Widget widget, int to, int alignment, int offsetX, int offsetY)
    {
        widget.setParent(this);

        // At index 0 the child goes to the front, so it is painted first and tested first for
        // presses.
        children.insertElementAt(widget, to);

        layoutChild(widget, alignment, offsetX, offsetY);
    }

    //-------------------------------------------------------------------------

    public final void clear()
    {
        children.removeAllElements();
    }

    //-------------------------------------------------------------------------

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
    }

    //-------------------------------------------------------------------------

    public void onPressed(int x, int y)
    {
        // Only the first child in order whose hit area contains the point receives the press.
        for (int i = 0; i < children.size(); ++i)
        {
            final Widget widget = (Widget) children.elementAt(i);

            if (widget.containsPoint(x, y))
            {
                widget.onPressed(x, y);
                break;
            }
        }
    }

    //-------------------------------------------------------------------------

    public void onReleased(int x, int y)
    {
        // Release goes to every child regardless of position, so a child pressed earlier still
        // receives it after the pointer has moved off.
        for (int i = 0; i < children.size(); ++i)
        {
            final Widget widget = (Widget) children.elementAt(i);

            widget.onReleased(x, y);
        }
    }

    //-------------------------------------------------------------------------

    public void onDragged(int x, int y)
    {
        for (int i = 0; i < children.size(); ++i)
        {
            final Widget widget = (Widget) children.elementAt(i);

            // Every child gets exactly one call per drag: the drag when under the pointer, onLeave
            // otherwise.
            if (widget.containsPoint(x, y))
            {
                widget.onDragged(x, y);
            }
            else
            {
                widget.onLeave();
            }
        }
    }

    //-------------------------------------------------------------------------

    public void onTick(float v)
    {
        for (int i = 0; i < children.size(); ++i)
        {
            final Widget widget = (Widget) children.elementAt(i);

            widget.onTick(v);
        }
    }

    //-------------------------------------------------------------------------

    public final void setClipEnabled(boolean clipEnabled)
    {
        this.clipEnabled = clipEnabled;
    }

    //-------------------------------------------------------------------------

    public final void setCullHidden(boolean cullHidden)
    {
        this.cullHidden = cullHidden;
    }

    //-------------------------------------------------------------------------

    public void paint(Graphics graphics, int offsetX, int offsetY)
    {
        // The base paint sets the clip to the rectangle taken from the root widget's padding.
        super.paint(graphics, offsetX, offsetY);

        int shiftX = 0;
        int shiftY = 0;

        // When enabled, this panel's own x and y fields are added to the fill and child
        // offsets.
        if (clipEnabled)
        {
            shiftX = x;
            shiftY = y;
        }

        if (iColor != -1)
        {
            // The fill color is set through the Nokia DirectGraphics wrapper so that fillRect uses
            // the alpha byte as well as the color.
            final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);

            directGraphics.setARGBColor(iColor);

            graphics.fillRect(offsetX + shiftX, offsetY + shiftY, width, height);
        }

        for (int j = 0; j < children.size(); ++j)
        {
            final Widget widget = (Widget) children.elementAt(j);

            boolean isVisible = true;

            // The vertical range is tested against 0..320 and the horizontal range against
            // 0..240. Touching an edge still counts as visible: a range of 320..330 is
            // painted.
            if (cullHidden)
            {
                // Culling uses absolute positions summed up the parent chain, not the paint
                // offsets.
                final int x1 = widget.getAbsoluteX();
                final int x2 = widget.getAbsoluteX() + widget.getWidth();

                final int y1 = widget.getAbsoluteY();
                final int y2 = widget.getAbsoluteY() + widget.getHeight();

                isVisible = true;

                if (320 < y1)
                {
                    isVisible = false;
                }
                else if (y2 < 0)
                {
                    isVisible = false;
                }
                else if (240 < x1)
                {
                    isVisible = false;
                }
                else if (x2 < 0)
                {
                    isVisible = false;
                }
            }

            if (isVisible)
            {
                // A child is painted at the panel offset plus its own position.
                widget.paint(graphics, offsetX + shiftX + widget.getX(), offsetY + shiftY + widget.getY());
            }
        }
    }

    //-------------------------------------------------------------------------

    public final Object getChild(int index)
    {
        // An index at or past the end returns null; a negative index makes Vector throw.
        if (index < children.size())
        {
            return children.elementAt(index);
        }

        return null;
    }

    //-------------------------------------------------------------------------

    public final int getChildCount()
    {
        return children.size();
    }

    //-------------------------------------------------------------------------

    private void layoutChild(Widget widget, int alignment, int offsetX, int offsetY)
    {
        int xPadding = 0;
        int yPadding = 0;

        // Bit 32 aligns the child's bottom to the panel's and bit 2 centres it vertically; bit 8
        // aligns the right edge and bit 1 centres horizontally. The shift binds after the
        // subtraction, so a panel 100 high and a child 30 high give yPadding 35.
        if ((alignment & (1 << 5)) != 0)
        {
            yPadding = height - widget.getHeight();
        }
        else if ((alignment & 2) != 0)
        {
            yPadding = height - widget.getHeight() >> 1;
        }

        if ((alignment & 8) != 0)
        {
            xPadding = width - widget.getWidth();
        }
        else if ((alignment & 1) != 0)
        {
            xPadding = width - widget.getWidth() >> 1;
        }

        // Padding is added to the child's existing position using the panel size at this moment;
        // setBounds here does not lay the children out again.
        widget.setX(widget.getX() + xPadding + offsetX);
        widget.setY(widget.getY() + yPadding + offsetY);
    }
}
