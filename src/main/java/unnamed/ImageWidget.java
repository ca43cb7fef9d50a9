package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints one frame from the bank. Media type 1 paints a frame, type 0 a sprite, both clipped, and
 * frame -1 paints nothing.
 */
public final class ImageWidget extends Widget {

    private int mediaType;
    private int frameIndex;
    private int alignFlags;
    protected int offsetX;
    protected int offsetY;
    private int alignX;
    private int alignY;
    private boolean resolved;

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

    /**
     * Once set, resolved stays true, because nothing in this class clears it.
     */
    public final void markResolved(boolean flag) {
        resolved = true;
    }

    public final void clearFrame() {
        frameIndex = -1;
    }

    public final void show(int i, int j)
    {
        applyFrame(i, j, 0, 0, 20, true);
    }

    public final void showWithOffset(int i, int j, int k, int l)
    {
        applyFrame(i, j, k, l, 20, true);
    }
    private void applyFrame(int i, int j, int k, int l, int i1, boolean flag)
    {
        // The value 20 is 0x14, which sets none of the bits 0x20, 2, 8 or 1 tested in
        // layoutWithAlignment. As a result alignment adds nothing, and only the frame offsets and
        // offsetX/Y apply.
        alignFlags = 20;
        offsetX = k;
        offsetY = l;
        mediaType = i;
        frameIndex = j;
        // Resolved widgets take their position from the bank. Unresolved ones sit at the origin
        // and shift by the frame offsets later.
        if(resolved)
        {
            if(i == 1)
            {
                layoutWithAlignment(bank.getFrameX(j), bank.getFrameY(j), bank.getWidth(i, j), bank.getHeight(i, j), true);
                return;
            } else
            {
                layoutWithAlignment(bank.getOffsetX(j), bank.getOffsetY(j), bank.getWidth(i, j), bank.getHeight(i, j), true);
                return;
            }
        } else
        {
            layoutWithAlignment(0, 0, bank.getWidth(i, j), bank.getHeight(i, j), true);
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

    public final void placeAt(int i, int j, int k, int l)
    {
        layoutWithAlignment(i, j, k, l, true);
    }

    private void layoutWithAlignment(int i, int j, int k, int l, boolean flag)
    {
        super.setBounds(i, j, k, l);
        if(flag)
        {
            ImageWidget _this = this;

            int j1 = 0;
            int k1 = 0;
            if((_this.alignFlags & 0x20) != 0)
                k1 = (_this.height - _this.bank.getHeight(_this.mediaType, _this.frameIndex)) - 0;
            else
            if((_this.alignFlags & 2) != 0)
                k1 = (_this.height - _this.bank.getHeight(_this.mediaType, _this.frameIndex)) / 2 - 0;
            if((_this.alignFlags & 8) != 0)
                j1 = (_this.width - _this.bank.getWidth(_this.mediaType, _this.frameIndex)) - 0;
            else
            if((_this.alignFlags & 1) != 0)
                j1 = (_this.width - _this.bank.getWidth(_this.mediaType, _this.frameIndex)) / 2 - 0;
            _this.alignX = j1;
            _this.alignY = k1;
            // Subtracting the frame's own offsets places its anchor at the widget origin.
            if(!_this.resolved)
                if(_this.mediaType == 1)
                {
                    // The static buffer is shared by all instances, so its values are read
                    // immediately.
                    _this.bank.computeBounds(sizeBuffer, _this.frameIndex);
                    _this.alignX -= sizeBuffer[0];
                    _this.alignY -= sizeBuffer[1];
                } else
                if(_this.mediaType == 0)
                {
                    _this.alignX -= _this.bank.getOffsetX(_this.frameIndex);
                    _this.alignY -= _this.bank.getOffsetY(_this.frameIndex);
                }
        }
    }

    public final void onUpdate(float f)
    {
    }

    public final void paint(Graphics g, int i, int j)
    {
        super.paint(g, i, j);
        // Frame -1 means cleared, and only the base widget is painted.
        if(frameIndex == -1)
            return;
        if(mediaType == 1)
            bank.paintFrameClipped(g, frameIndex, i + alignX + offsetX, j + alignY + offsetY, getClipX(), getClipY(), getClipWidth(), getClipHeight());
        else
            if(mediaType == 0)
                bank.paintSpriteClipped(g, frameIndex, i + alignX + offsetX, j + alignY + offsetY, getClipX(), getClipY(), getClipWidth(), getClipHeight());
    }
}
