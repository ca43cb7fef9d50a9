/*
 * A single shared store that reads one binary data resource into memory, loads sheet images on
 * demand, and draws sprites and multi-part frames from them. Sprite and frame ids pack two values:
 * the low 12 bits index the images or frame flags, and the bits above 12 give the byte offset of
 * the object's record in the data array. Callers must call loadData first, then ensureSpriteLoaded
 * or preloadFrame, and only then paint; the paint methods check the loaded flags and throw
 * otherwise. All header values are big-endian signed shorts read straight from the data array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Used for loading, creating and drawing images cut from sprite sheet.
 */
public final class SpriteBank
{
    //-------------------------------------------------------------------------
    // Object pool
    //-------------------------------------------------------------------------

    private static SpriteBank instance;

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    private StringBuffer nameBuffer;

    private String pathPrefix;

    private String dataFileName;

    private String spriteNamePrefix;

    private String imageExtension;

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    private byte[] data;

    /**
     * Indexed by sprite index; each row holds one image.
     */
    private Image[][] images;

    /**
     * Counts loadSprite calls per sprite index. The image is read only on the first call, and
     * nothing in this class lowers the count.
     */
    private short[] refCounts;

    /**
     * Set only by ensureSpriteLoaded and checked by validateObject, so a sprite loaded only
     * through preloadFrame does not pass paintSprite's check.
     */
    private boolean[] loaded;

    /**
     * Frame flags indexed by the low 12 bits of a frame id, set by preloadFrame and checked before
     * a frame is painted.
     */
    private boolean[] frameLoaded;

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    private int[] clipRect;

    //-------------------------------------------------------------------------
    //
    //-------------------------------------------------------------------------

    private SpriteBank()
    {
        this.nameBuffer = new StringBuffer();
        // With these values the data resource path is /pxt, and sprite index 3 is read from
        // /pxs_3.png.
        this.pathPrefix = "/";
        this.dataFileName = "pxt";
        this.spriteNamePrefix = "pxs_";
        this.imageExtension = ".png";

        // Shared scratch rectangle (x, y, width, height), reused by clipped drawing and bounds
        // queries.
        this.clipRect = new int[4];
    }

    //-------------------------------------------------------------------------
    // Access methods
    //-------------------------------------------------------------------------

    public static synchronized SpriteBank getInstance()
    {
        // Created lazily on first request; the method is synchronized so concurrent first calls
        // share one instance.
        if (instance == null)
        {
            instance = new SpriteBank();
        }

        return instance;
    }

    //-------------------------------------------------------------------------

    public final void loadData()
    {
        try
        {
            InputStream is = null;

            is = getClass().getResourceAsStream(pathPrefix + dataFileName);

            if (is == null)
            {
                // Only IOException is caught below, so a missing resource propagates as this
                // RuntimeException.
                throw new RuntimeException("Wrong path to data file!");
            }

            // The whole data resource is held in memory, read up to its end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = is.read()) != -1;) bytes.write(b);
            data = bytes.toByteArray();
            is.close();

            // These sizes fix the valid ranges: sprite indexes 0 to 14 and frame indexes 0 to 58.
            // Larger indexes throw ArrayIndexOutOfBoundsException.
            images = new Image[15][1];
            refCounts = new short[images.length];
            loaded = new boolean[images.length];
            frameLoaded = new boolean[59];
        }
        catch (IOException e)
        {
            // A read error is only printed, leaving data and the arrays unassigned, so later calls
            // throw NullPointerException.
            System.out.println(e);
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Preloads image, if not already preloaded.
     * @param spriteId
     */
    public final void ensureSpriteLoaded(int spriteId)
    {
        // Calling this again for a loaded index does nothing. After a preloadFrame it only raises
        // the count, without reading the image again.
        if (! loaded[spriteId])
        {
            loadSprite(spriteId);

            loaded[spriteId] = true;
        }
    }

    //-------------------------------------------------------------------------

    private void loadSprite(int spriteId)
    {
        // Only the first request for an index reads the PNG; the count goes up on every call,
        // including repeats from frames.
        if (refCounts[spriteId] == 0)
        {
            nameBuffer.setLength(0);
            nameBuffer.append(pathPrefix);
            nameBuffer.append(spriteNamePrefix);
            nameBuffer.append(spriteId);
            nameBuffer.append(imageExtension);
            InputStream is = getClass().getResourceAsStream(nameBuffer.toString());

            try
            {
                images[spriteId][0] = Image.createImage(is);
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        refCounts[spriteId]++;
    }

    //-------------------------------------------------------------------------

    public final void preloadFrame(int frameId)
    {
        // The low 12 bits pick the flag; the high bits locate the frame record.
        final boolean loaded = this.frameLoaded[frameId & 0xFFF];

        if (! loaded)
        {
            int offset = frameId >> 12;

            // The frame's first int is itself packed: the low 12 bits give the part count and the
            // bits above 12 the offset of its part table.
            int header = readInt(data, offset);

            int count = header & 0xFFF;

            for (int i = 0; i < count; ++i)
            {
                // Each part's sprite image is loaded; a sprite used by two parts is counted twice.
                loadSprite(spriteAt(header, i) & 0xFFF);
            }

            this.frameLoaded[frameId & 0xFFF] = true;
        }
    }

    //-------------------------------------------------------------------------
    // Drawing methods
    //-------------------------------------------------------------------------

    /**
     * NOTE: Sprite image must be delivered.
     */
    public final void paintSprite(Graphics g, int objectId, int x, int y)
    {
        validateObject(objectId);

        drawSprite(g, objectId, x, y, 0, 0, 0, 0, false);
    }

    /**
     * NOTE: Sprite image must be delivered.
     */
    public final void paintSpriteClipped(Graphics g, int objectId, int x, int y, int rectX, int rectY, int width, int height)
    {
        validateObject(objectId);

        drawSprite(g, objectId, x, y, rectX, rectY, width, height, true);
    }

    /**
     * NOTE: Sprite image must be delivered.
     */
    private void drawSprite(Graphics g, int objectId, final int x, final int y, final int rectX, final int rectY, final int width, final int height,
    final boolean clipped)
    {
        // Sprite record layout at the id's offset: +0 and +2 hold the draw offsets, +4 and +6 the
        // sprite's origin in the sheet image, and +8 and +10 its width and height.
        final int spriteId = objectId & 0xFFF;
        final int left = x + headerOffsetX(objectId);
        final int top = y + headerOffsetY(objectId);
        final short headerWidth = headerWidth(objectId);
        final short headerHeight = headerHeight(objectId);
        // The whole sheet is drawn shifted so the sprite's sheet origin lands at left, top, and
        // the clip limits output to the sprite. Example: origin (32, 16), draw offset (2, -1) and
        // a draw position of (100, 50) give left 102, top 49, a clip at 102, 49 and an image
        // position of 70, 33.
        final int imageX = -readShort(this.data, (objectId >> 12) + 4) + left;
        final int imageY = -readShort(this.data, (objectId >> 12) + 6) + top;
        if (clipped)
        {
            setRect(this.clipRect, rectX, rectY, width, height);
            final int[] array;
            checkBuffer(array = this.clipRect);
            // The caller's rectangle is intersected with the sprite's: a rectangle (0, 0, 105,
            // 100) and a sprite spanning x 102 to 110 leave a clip 3 wide.
            final int max = Math.max(array[0], left);
            final int min = Math.min(array[0] + array[2], left + headerWidth);
            final int max2 = Math.max(array[1], top);
            final int min2 = Math.min(array[1] + array[3], top + headerHeight);
            if (min - max >= 0 && min2 - max2 >= 0)
            {
                array[0] = max;
                array[1] = max2;
                array[2] = min - max;
                array[3] = min2 - max2;
            }
            else
            {
                // Disjoint rectangles give a zero clip, so nothing is drawn.
                array[0] = (array[1] = (array[2] = (array[3] = 0)));
            }
            // setClip replaces whatever clip the Graphics held, and this clip remains after the
            // call.
            g.setClip(this.clipRect[0], this.clipRect[1], this.clipRect[2], this.clipRect[3]);
        }
        else
        {
            g.setClip(left, top, headerWidth, headerHeight);
        }
        // Anchor 0 places the image's top-left corner at the given point.
        g.drawImage(this.images[spriteId][0], imageX, imageY, 0);
    }

    /**
     * NOTE: Sprites of frame must be delivered.
     */
    public final void paintFrame(final Graphics graphics, final int frameId, final int x, final int y)
    {
        final boolean b = this.frameLoaded[frameId & 0xFFF];
        if (!b)
        {
            // An unloaded frame throws through fail before any part is drawn.
            fail("frame is not loaded: " + frameId);
        }
        final int offset = frameId >> 12;
        final int header = readInt(this.data, offset);
        final int count = header & 0xFFF;
        for (int i = 0; i < count; ++i)
        {
            // Parts are drawn in table order, each at the frame position plus its own offset, so
            // later parts cover earlier ones.
            this.drawSprite(graphics, this.spriteAt(header, i), x + this.offsetXAt(header, i), y + this.offsetYAt(header, i), 0, 0, 0, 0, false);
        }
    }

    /**
     * NOTE: All frame sprites must be delivered.
     */
    public final void paintFrameClipped(final Graphics graphics, final int frameId, final int x, final int y, final int rectX, final int rectY, final int width,
    final int height)
    {
        final boolean b = this.frameLoaded[frameId & 0xFFF];
        if (!b)
        {
            fail("frame is not loaded: " + frameId);
        }
        final int offset = frameId >> 12;
        final int header = readInt(this.data, offset);
        final int count = header & 0xFFF;
        for (int i = 0; i < count; ++i)
        {
            // Each part is intersected with the same caller rectangle.
            this.drawSprite(graphics, this.spriteAt(header, i), x + this.offsetXAt(header, i), y + this.offsetYAt(header, i), rectX, rectY, width, height, true);
        }
    }

    /**
     * Computes frame minimum pixel X coordinate.
     */
    public final int getFrameX(final int frameId)
    {
        // The result comes from the shared scratch rectangle, which the next clipped draw or
        // bounds query overwrites.
        return computeBounds(this.clipRect, frameId)[0];
    }

    //-------------------------------------------------------------------------

    /**
     * Computes frame minimum pixel Y coordinate.
     */
    public final int getFrameY(final int frameId)
    {
        return computeBounds(this.clipRect, frameId)[1];
    }

    //-------------------------------------------------------------------------
    // Internal methods
    //-------------------------------------------------------------------------

    private int spriteAt(final int spriteId, final int offset)
    {
        // Parts are 8 bytes apart: an int sprite id followed by two shorts for the part's x and y
        // offset.
        return readInt(this.data, (spriteId >> 12) + (offset << 3));
    }

    //-------------------------------------------------------------------------

    private short offsetXAt(final int frameId, final int offset)
    {
        return readShort(this.data, (frameId >> 12) + (offset << 3) + 4);
    }

    //-------------------------------------------------------------------------

    private short offsetYAt(final int frameId, final int offset)
    {
        return readShort(this.data, (frameId >> 12) + (offset << 3) + 6);
    }

    //-------------------------------------------------------------------------

    final int[] computeBounds(final int[] rect, final int frameId)
    {
        // The rectangle starts empty, so a frame with no parts returns (0, 0, 0, 0).
        rect[3] = 0;
        rect[2] = 0;
        rect[1] = 0;
        rect[0] = 0;
        final int offset = frameId >> 12;
        final int header = readInt(this.data, offset);
        final int count = header & 0xFFF;
        for (int i = 0; i < count; ++i)
        {
            final int spriteId = this.spriteAt(header, i);
            final int spriteX = this.offsetXAt(header, i) + this.headerOffsetX(spriteId);
            final int spriteY = this.offsetYAt(header, i) + this.headerOffsetY(spriteId);
            final int spriteWidth = this.headerWidth(spriteId);
            final int spriteHeight = this.headerHeight(spriteId);
            final int right = spriteWidth + spriteX;
            final int bottom = spriteHeight + spriteY;
            final int[] array;
            checkBuffer(array = rect);
            // While the running rectangle has zero width or height, the next part replaces it
            // instead of joining it, so a zero-sized first part is dropped.
            if (array[2] == 0 || array[3] == 0)
            {
                setRect(array, spriteX, spriteY, spriteWidth, spriteHeight);
            }
            else
            {
                // Width and height are turned into right and bottom edges, widened, then turned
                // back. Example: parts (0, 0, 10, 10) then (5, -3, 10, 4) give (0, -3, 15, 13).
                array[2] += array[0];
                array[3] += array[1];
                if (array[0] > spriteX)
                {
                    array[0] = spriteX;
                }
                if (array[1] > spriteY)
                {
                    array[1] = spriteY;
                }
                if (array[2] < right)
                {
                    array[2] = right;
                }
                if (array[3] < bottom)
                {
                    array[3] = bottom;
                }
                array[2] -= array[0];
                array[3] -= array[1];
            }
        }
        return rect;
    }

    //-------------------------------------------------------------------------
    // Header access methods
    //-------------------------------------------------------------------------

    public final int getSpriteWidth(final int id)
    {
        return this.headerWidth(id);
    }

    //-------------------------------------------------------------------------

    public final int getSpriteHeight(final int id)
    {
        return this.headerHeight(id);
    }

    //-------------------------------------------------------------------------

    public final int getOffsetX(final int id)
    {
        return this.headerOffsetX(id);
    }

    //-------------------------------------------------------------------------

    public final int getOffsetY(final int id)
    {
        return this.headerOffsetY(id);
    }

    //-------------------------------------------------------------------------

    private short headerOffsetX(final int id)
    {
        return readShort(this.data, id >> 12);
    }

    //-------------------------------------------------------------------------

    private short headerOffsetY(final int id)
    {
        return readShort(this.data, (id >> 12) + 2);
    }

    //-------------------------------------------------------------------------

    private short headerWidth(final int id)
    {
        return readShort(this.data, (id >> 12) + 8);
    }

    //-------------------------------------------------------------------------

    private short headerHeight(final int id)
    {
        return readShort(this.data, (id >> 12) + 10);
    }

    //-------------------------------------------------------------------------

    private void validateObject(final int tileId)
    {
        int type;

        // The record offset must lie in one of two ranges, otherwise the id is rejected. Both
        // ranges then require ensureSpriteLoaded for the low 12 bits.
        if ((tileId >> 12) >= 12 && (tileId >> 12) <= 2991)
        {
            type = 0;
        }
        else if ((tileId >> 12) >= 4040 && (tileId >> 12) <= 4275)
        {
            type = 1;
        }
        else
        {
            throw new RuntimeException("Wrong graphic object type!");
        }

        switch (type)
        {
            case 0:
            case 1:
            {
                int spriteId = tileId & 0xFFF;

                if (! loaded[spriteId])
                {
                    fail("Sprite is not loaded id: " + spriteId + "  for tile id: " + tileId);
                }

                break;
            }

            default:
            {
                throw new RuntimeException("Wrong graphic object type!");
            }
        }
    }

    //-------------------------------------------------------------------------

    public final int getWidth(int type, final int tileId)
    {
        // Type 0 reads a sprite header width; type 1 treats the id as a frame and returns the
        // width of its combined bounds.
        if (type == 0)
        {
            return this.headerWidth(tileId);
        }
        if (type == 1)
        {
            return this.computeBounds(this.clipRect, tileId)[2];
        }
        throw new RuntimeException("Wrong graphic object type!");
    }

    //-------------------------------------------------------------------------

    public final int getHeight(int type, final int tileId)
    {
        // Uses the same selection as getWidth, returning the height.
        if (type == 0)
        {
            return this.headerHeight(tileId);
        }
        if (type == 1)
        {
            return this.computeBounds(this.clipRect, tileId)[3];
        }
        throw new RuntimeException("Wrong graphic object type!");
    }

    //-------------------------------------------------------------------------
    // Utility methods
    //-------------------------------------------------------------------------

    private static short readShort(byte[] bytes, int offset)
    {
        // Reads big-endian signed: bytes 0xFF, 0x10 give -240. The low byte is masked so its sign
        // does not spread.
        return (short) (bytes[offset] << 8 | bytes[offset + 1] & 0xFF);
    }

    //-------------------------------------------------------------------------

    private static int readInt(byte[] bytes, int offset)
    {
        // Reads big-endian; only the top byte keeps its sign.
        return  bytes[offset] << 24 |
                (bytes[offset + 1] & 0xFF) << 16 |
                (bytes[offset + 2] & 0xFF) << 8 |
                bytes[offset + 3] & 0xFF;
    }

    //-------------------------------------------------------------------------

    private static void setRect(final int[] rect, final int x, final int y, final int width, final int height)
    {
        rect[0] = x;
        rect[1] = y;
        rect[2] = width;
        rect[3] = height;
    }

    //-------------------------------------------------------------------------

    private static void checkBuffer(final int[] buffer)
    {
        final int minLength = 4;
        // Every rectangle buffer here needs x, y, width and height slots.
        if (buffer.length < minLength)
        {
            throw new IllegalArgumentException("buffer.lenght < " + minLength);
        }
    }

    //-------------------------------------------------------------------------

    private static void fail(final String s)
    {
        // Errors are printed with a prefix and then thrown, so callers never continue past a
        // failed check.
        final String s2 = "PXT ERROR: " + s;
        System.err.println(s2);
        throw new RuntimeException(s2);
    }
}
