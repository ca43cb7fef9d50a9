/*
 * Builds a vertically scrolling credits column and lets the user flick through it. buildItems adds
 * a title row and a text block for each role and saves the visible window in the padding fields.
 * It then creates a FlickScroller spanning the full column and grows the panel to that height.
 * Touch events feed the scroller, and onTick advances it and slides the bound scrollbar image in
 * proportion to progress. getY adds the scroller offset, and clipping and hit tests are limited to
 * the saved window; bindScroller and buildItems must both run before ticks or input arrive.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends Panel implements ModeListener {

    private ImageWidget scrollbar = null;
    private int travel = 0;
    private int baseY = 0;
    private FlickScroller scrollController = null;

    /**
     * Title i heads the lines in credits[i], so the two arrays must keep the same length and
     * order.
     */
    private static String[] roleTitles = {
            "PRISM 3D",
            "- Developer -",
            "- Programming -",
            "- Graphics -",
            "- Producer -",
            "- Supervision -",
            "- Sound -",
            "original version by"
    };

    private static String[][] credits = {
            {
                    "ver. 1.0.0", "", ""
            }, {
            "Example Studios", ""
    }, {
            "Alex Carter", "Sam Porter", ""
    }, {
            "Jane Moss", ""
    }, {
            "John Moss", ""
    }, {
            "Chris Dale", ""
    }, {
            "Chris Hale", ""
    }, {
            "examplesoft"
    }
    };

    public CreditsScreen(GameScreen gameScreen) {
        super(gameScreen);
        setVisible(true);
        setCullHidden(true);
    }

    /**
     * Press and drag pass y before x and use the scroller without a null check, so buildItems must
     * have created it before any touch arrives.
     */
    public final void onPressed(int i, int j) {
        super.onPressed(i, j);
        scrollController.press(j, i);
    }

    public final void onDragged(int i, int j) {
        super.onDragged(i, j);
        scrollController.drag(j);
    }

    public final void onReleased(int i, int j) {
        super.onReleased(i, j);
        if (scrollController != null)
            scrollController.release();
    }

    public final void onTick(float f) {
        super.onTick(f);
        if (scrollController != null) {
            scrollController.update(f);
            // Example: with baseY 10, travel 100 and progress 0.25, the scrollbar image is placed
            // at offset 35.
            scrollbar.setOffsetY(baseY + (int)(scrollController.getProgress() * (float)travel));
        }
    }

    public final void paint(Graphics g, int i, int j) {
        super.paint(g, i, j);
    }

    /**
     * Adding the scroller's current offset to the panel's y is what shifts the content. Before
     * buildItems creates the scroller, the plain y is returned.
     */
    public final int getY() {
        if (scrollController != null)
            return super.getY() + scrollController.getCurrentOffset();
        else
            return super.getY();
    }

    /**
     * The clip reuses the padding fields, which buildItems filled with the window's x, y, width
     * and height. So paddingRight holds the width and paddingBottom the height.
     */
    public final int getClipX() {
        return paddingLeft;
    }

    public final int getClipY() {
        return paddingTop;
    }

    public final int getClipWidth() {
        return paddingRight;
    }

    public final int getClipHeight() {
        return paddingBottom;
    }

    /**
     * Both edges are excluded: with paddingTop 40 and paddingBottom 200, only y values 41 to 239
     * reach the superclass test.
     */
    public final boolean containsPoint(int i, int j) {
        if (j > paddingTop && j < paddingTop + paddingBottom)
            return super.containsPoint(i, j);
        else
            return false;
    }

    public final void buildItems() {
        for (int i = 0; i < roleTitles.length; i++) {
            Panel rowPanel = new Panel(null);
            // Each title row is twice the height of the credit font.
            rowPanel.setBounds(0, 0, getWidth(), 2 * Game.fontFor(2).getHeight());
            TextLabel label = new TextLabel(null, roleTitles[i], Game.fontFor(1), 0x89E1E1, 0);
            rowPanel.add(label, 3);
            add(rowPanel);
            ScrollTextPanel scrollPanel = new ScrollTextPanel(null, credits[i], Game.fontFor(2), 0xffffff, 0);
            // A block is one font line per entry; the first entry has three lines.
            scrollPanel.setBounds(0, 0, getWidth(), Game.fontFor(2).getHeight() * credits[i].length);
            add(scrollPanel);
        }

        int totalHeight = GameScreen.layoutColumnHeight(this, 0);
        // The controller is still null at this point, so getY reads the panel's own y.
        setPadding(getX(), getY(), getWidth(), getHeight());
        scrollController = new FlickScroller();
        scrollController.configure(Game.fontFor(2).getHeight(), 0, 400F, 40F);
        scrollController.setStartOffset(totalHeight);
        // The lower bound is the window height read before setBounds below replaces the height
        // with totalHeight, so these steps must keep this order.
        scrollController.setLowerBound(getHeight());
        scrollController.setListener(this);
        setBounds(getX(), getY(), getWidth(), totalHeight);
    }

    public final void bindScroller(ImageWidget imageWidget, int i) {
        scrollbar = imageWidget;
        travel = i;
        // The image's current offsetY becomes the base, so scrolling moves it relative to where it
        // was placed.
        baseY = imageWidget.offsetY;
    }

    /**
     * Only states 0 and 1 change the scrollbar frame, and bindScroller must have run or scrollbar
     * is null.
     */
    public final void onScrollStateChanged(int i) {
        if (i == 0)
            scrollbar.setFrameIndex(0x104001E);
        else
        if (i == 1)
            scrollbar.setFrameIndex(0x103C01D);
    }
}
