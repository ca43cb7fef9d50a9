/*
 * A widget that draws one string with a chosen font, color and anchor inside its bounds.
 * layoutText computes the draw position and Graphics anchor whenever the bounds change. paint adds
 * the widget offset and an extra shift set by setOffset.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget
{
    private String sText;

    //-------------------------------------------------------------------------

    private Font font;

    private int iColor;

    private int iAnchor;

    //-------------------------------------------------------------------------

    private int iOffsetX;

    private int iOffsetY;

    //-------------------------------------------------------------------------

    private int textX;

    private int textY;

    private int textAnchor;

    //-------------------------------------------------------------------------

    public TextLabel(GameScreen gameScreen, String text, Font font, int color, int anchor)
    {
        super(gameScreen);

        iOffsetX = (iOffsetY = (iAnchor = (iColor = 0)));

        this.iColor = color;
        // A null font falls back to the MIDP system face in bold style and large size.
        this.font = (font != null) ? font : Font.getFont(0, 1, 16);
        this.iAnchor = anchor;

        this.sText = text;

        // The initial size comes from the text: the string width and the font height.
        this.setBounds(0, 0, this.font.stringWidth(text), this.font.getHeight());

        layoutText();
    }

    //-------------------------------------------------------------------------

    public final void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);

        // Laying out again here keeps the text position in step with the new size.
        layoutText();
    }

    //-------------------------------------------------------------------------

    public final void setColor(int color)
    {
        iColor = color;
    }

    //-------------------------------------------------------------------------

    public final void setText(String sText)
    {
        // Changing the text neither resizes the label nor lays it out again, so a longer string
        // can run past the width measured for the first one.
        this.sText = sText;
    }

    //-------------------------------------------------------------------------

    public final void setOffset(int offsetX, int offsetY)
    {
        // The offset is applied only at paint time and is not folded into the layout.
        iOffsetX = offsetX;
        iOffsetY = offsetY;
    }

    //-------------------------------------------------------------------------

    public final void onTick(float v)
    {
    }

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    private void layoutText()
    {
        int x = 0;
        int y = 0;
        int anchor = 0;

        int vanchor;

        // Bits follow the Graphics anchors: 16 top, 32 bottom, 4 left, 8 right, and anything else
        // centres. Vertical centring draws from the top. Example: height 30 and font height 12
        // give y 9.
        if ((iAnchor & 16) != 0)
        {
            vanchor = 16;
        }
        else if ((iAnchor & 32) != 0)
        {
            vanchor = 32;

            // Bottom alignment draws with the BOTTOM anchor at the label's lower edge.
            y = height;
        }
        else
        {
            vanchor = 16;

            y = height / 2;

            y -= font.getHeight() / 2;
        }

        int hanchor;

        if ((iAnchor & 4) != 0)
        {
            hanchor = 4;

            x = 0;
        }
        else if ((iAnchor & 8) != 0)
        {
            hanchor = 8;

            // Right alignment draws with the RIGHT anchor at the right edge. Centring uses HCENTER
            // (1) at half the width, so a width of 81 gives x 40.
            x = width;
        }
        else
        {
            hanchor = 1;

            x = width / 2;
        }

        anchor = (vanchor | hanchor);

        textX = x;
        textY = y;
        textAnchor = anchor;
    }

    //-------------------------------------------------------------------------

    public final void paint(Graphics g, int x, int y)
    {
        super.paint(g, x, y);

        g.setColor(iColor);
        g.setFont(font);

        // The string is placed at the paint offset plus the laid-out point plus the setOffset
        // shift.
        g.drawString(sText, x + textX + iOffsetX, y + textY + iOffsetY, textAnchor);
    }
}
