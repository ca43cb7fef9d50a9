/*
 * Shows one frame or sprite from the shared bank inside this widget's bounds. applyFrame records
 * the media type, frame and offsets, then sizes the widget to the frame through
 * layoutWithAlignment. That method turns alignFlags into pixel shifts and, while the widget is not
 * marked resolved, subtracts the frame's own origin from them. paint adds the shifts and the
 * offsets to the paint position and clips to the widget's clip rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints one frame from the bank. Media type 1 paints a frame, type 0 a sprite, both clipped, and
 * frame -1 paints nothing.
 */
public final class ImageWidget extends Widget {

    private int mediaType;
    private int frameIndex;
    /**
     * Bit 0x20 pushes the image to the bottom edge and bit 2 centers it vertically, with 0x20
     * winning. Bit 8 pushes it to the right edge and bit 1 centers it horizontally, with 8
     * winning.
     */
    private int alignFlags;
    protected int offsetX;
    protected int offsetY;
    private int alignX;
    private int alignY;
    /**
     * Once set by markResolved it stays true, since no method here clears it.
     */
    private boolean resolved;

    /**
     * Static scratch array shared by every instance; computeBounds fills it, and only entries 0
     * and 1 are read here.
     */
    private static int[] sizeBuffer = new int[4];

    public ImageWidget(GameScreen gameScreen) {
        super(gameScreen);
        mediaType = -1;
        frameIndex = -1;
        alignFlags = 0;
        offsetX = 0;
        offsetY = 0;
        alignX = 0;
        alignY = 0;
        resolved = false;
        visible = false;
    }

    public final void markResolved(boolean flag) {
        resolved = true;
    }

    public final void clearFrame() {
        frameIndex = -1;
    }

    public final void show(int type, int frame)
    {
        applyFrame(type, frame, 0, 0, 20, true);
    }

    public final void showWithOffset(int type, int frame, int offsetX, int offsetY)
    {
        applyFrame(type, frame, offsetX, offsetY, 20, true);
    }
    private void applyFrame(int type, int frame, int offsetX, int offsetY, int alignment, boolean flag)
    {
        // Flags 20 set none of the bits 0x20, 8, 2 or 1 that layoutWithAlignment tests, so the
        // alignment shift is 0 on both axes.
        alignFlags = 20;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        mediaType = type;
        frameIndex = frame;
        // When resolved, the bounds sit at the bank's frame position (type 1) or sprite offset
        // (other types). Otherwise they sit at 0,0, and the origin is folded into alignX and
        // alignY instead.
        if(resolved)
        {
            if(type == 1)
            {
                layoutWithAlignment(bank.getFrameX(frame), bank.getFrameY(frame), bank.getWidth(type, frame), bank.getHeight(type, frame), true);
                return;
            } else
            {
                layoutWithAlignment(bank.getOffsetX(frame), bank.getOffsetY(frame), bank.getWidth(type, frame), bank.getHeight(type, frame), true);
                return;
            }
        } else
        {
            layoutWithAlignment(0, 0, bank.getWidth(type, frame), bank.getHeight(type, frame), true);
            return;
        }
    }

    public final void setOffsetX(int i)
    {
        offsetX = i;
    }

    public final void setOffsetY(int i)
    {
        offsetY = i;
    }

    public final void setFrameIndex(int i)
    {
        frameIndex = i;
    }

    public final void placeAt(int x, int y, int width, int height)
    {
        layoutWithAlignment(x, y, width, height, true);
    }

    private void layoutWithAlignment(int x, int y, int width, int height, boolean flag)
    {
        // Bounds are set first so this.width and this.height below already hold the new size.
        super.setBounds(x, y, width, height);
        if(flag)
        {
            int dx = 0;
            int dy = 0;
            // Example: widget height 40 and frame height 24 give dy 16 with bit 0x20 and 8 with
            // bit 2.
            if((alignFlags & 0x20) != 0)
                dy = this.height - bank.getHeight(mediaType, frameIndex);
            else
            if((alignFlags & 2) != 0)
                dy = (this.height - bank.getHeight(mediaType, frameIndex)) / 2;
            if((alignFlags & 8) != 0)
                dx = this.width - bank.getWidth(mediaType, frameIndex);
            else
            if((alignFlags & 1) != 0)
                dx = (this.width - bank.getWidth(mediaType, frameIndex)) / 2;
            alignX = dx;
            alignY = dy;
            // While unresolved, the frame's own x and y origin is subtracted from the shift:
            // computeBounds entries 0 and 1 for type 1, the bank offsets for type 0.
            if(!resolved)
                if(mediaType == 1)
                {
                    bank.computeBounds(sizeBuffer, frameIndex);
                    alignX -= sizeBuffer[0];
                    alignY -= sizeBuffer[1];
                } else
                if(mediaType == 0)
                {
                    alignX -= bank.getOffsetX(frameIndex);
                    alignY -= bank.getOffsetY(frameIndex);
                }
        }
    }

    public final void onUpdate(float f)
    {
    }

    public final void paint(Graphics g, int x, int y)
    {
        super.paint(g, x, y);
        // The base widget paints even when no frame is set.
        if(frameIndex == -1)
            return;
        // Example: paint x 10, alignX -3 and offsetX 5 draw at x 12.
        if(mediaType == 1)
            bank.paintFrameClipped(g, frameIndex, x + alignX + offsetX, y + alignY + offsetY, getClipX(), getClipY(), getClipWidth(), getClipHeight());
        else
            if(mediaType == 0)
                bank.paintSpriteClipped(g, frameIndex, x + alignX + offsetX, y + alignY + offsetY, getClipX(), getClipY(), getClipWidth(), getClipHeight());
    }
}
