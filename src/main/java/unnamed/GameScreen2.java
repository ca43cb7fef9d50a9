/*
 * Builds a vertically scrolling help column: intro text, then for each tile type a name row, an
 * image swatch and a description panel, with its vertical position driven by a FlickScroller.
 * buildContent creates the children, records the original bounds as padding and creates the
 * scroller. After that, getY adds the scroller's offset, and touch and tick events feed it. An
 * attached ImageWidget acts as the scrollbar: onTick moves it with the scroll progress, and the
 * scroller's state callbacks switch its frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen2 extends Panel implements ModeListener {
	public final boolean containsPoint(int x, int y) {
		// Hits count only when y lies strictly between paddingTop and paddingTop +
		// paddingBottom; otherwise the base test is skipped.
		if (y > paddingTop
				&& y < paddingTop + paddingBottom)
			return super.containsPoint(x, y);
		else
			return false;
	}
	/**
	 * The four clip getters return the padding captured in buildContent, so the clip stays at the
	 * panel's viewport bounds while its content height grows.
	 */
	public final int getClipY() {
		return paddingTop;
	}
	public final int getClipWidth() {
		return paddingRight;
	}
	public final int getClipX() {
		return paddingLeft;
	}
	public final int getClipHeight() {
		return paddingBottom;
	}
	
	public final int getY() {
		if (scroller != null) {
			return super.getY() + scroller.getCurrentOffset();
		} else {
			return super.getY();
		}
	}
	/**
	 * tileNames, tileDescriptions and tileColors are parallel arrays of 15 entries each, read with
	 * the same index in buildContent, so an entry added to one needs matching entries in the
	 * others.
	 */
	private static String tileNames[] = { "- Level goal -",
			"- Explode -", "- Bonus points -", "- Penalty points -",
			"- Multiplier -", "- Force -", "- High jump -", "- Low jump -",
			"- Movers -", "- Slider -", "- Inflate -", "- Deflate -",
			"- Solid metal -", "- Reset -", "- Extra life -", };

	private static String helpLines[] = {
			"The objective of the",
			"game is to guide ball",
			"through maze of tiles.",
			"Avoid missing a tile",
			"during jump or landing",
			"on \"death\" tile. Some",
			"tiles has special proper-",
			"ties granting additional",
			"points, life or giving",
			"ball special abilities.",
			"Ball is controlled by",
			"tilting device.",
			"", };

	private static String tileDescriptions[][] = {
			{
					"Level is finished when",
					"ball lands on this tile"},
			{
					"Ball explodes when this",
					"tile is hit."},
			{"Adds specified amount",
					"of points to score."},
			{
					"Substracts specified",
					"amount of points from",
					"current score."},
			{
					"Multiplier bonus.",
					"While active received",
					"point (also penalty",
					"points) are multiplied",
					"by given value;",
					"multipliers are",
					"cummulative up to 100x."},
			{
					"Forces ball bounce in",
					"given direction."},
			{
					"Ball bounces at higher",
					"altitude; after bounce",
					"from this tile ball can",
					"make a really long jump"},
			{
					"Ball bounces at lower ",
					"altitude"},
			{
					"Blocks with this icons",
					"move through play field."},
			{
					"This tile slides down",
					"when hit; ball can bounce",
					"from this block only once."},
			{
					"Inflated ball is bigger",
					"making it easier to hit",
					"tiles, but is slightly",
					"harder to control."},
			{
					"Deflated ball is smaller",
					"but slightly easiest",
					"to control."},
			{
					"Turns ball into solid",
					"metal; metal ball",
					"destroys almost all tiles",
					"types upon hit, and also",
					"much harder to control"},
			{
					"Restores normal ball",
					"state."},
			{"Adds extra life."}, };

	private static int tileColors[] = { 0x46C005, 0x444005, 0x458005,
			0x430005, 0x41C005, 0x408005, 0x3F4005, 0x3E0005, 0x3CC005,
			0x3B8005, 0x3A4005, 0x390005, 0x37C005, 0x368005, 0x354005, };

	public final void onReleased(int x , int y) {
		super.onReleased(x, y);
		if (scroller != null)
			scroller.release();
	}
	
	/**
	 * scroller is used without a null test here and in onPressed, so buildContent must run before
	 * any drag or press reaches this panel.
	 */
	public final void onDragged(int x, int y) {
		super.onDragged(x, y);
		scroller.drag(y);
			
	}
	
	public final void onPressed(int x, int y) {
		super.onPressed(x, y);
		scroller.press(y, x);
	}	
	
	public final void onTick(float dt) {
		super.onTick(dt);
		if (scroller != null) {
			// The scroller moves first, so the scrollbar below tracks this tick's progress.
			scroller.update(dt);
			// Example: baseY 10, progress 0.5 and travel 200 give an offset of 110. attach must
			// have run before this.
			scrollbar.setOffsetY(baseY + (int)(scroller.getProgress() * travel));
		}
	}
	
	public final void paint(Graphics g, int offset, int width) {
		super.paint(g, offset, width);
	}
	
	public final void buildContent() {
		{
			ScrollTextPanel scrollpane = new ScrollTextPanel(null, 
					helpLines, Game.fontFor(2),
					0xFFffFF, 0);
			scrollpane.setBounds(0, 0, getWidth(), Game.fontFor(2).getHeight() * helpLines.length);
			add(scrollpane);
		}
		for (int i = 0; i < tileNames.length; ++i) {
			{
				Panel p = new Panel(null);

				// Name and swatch rows are two font lines tall, and a description panel is one
				// font line per text line, so font height 12 with two lines gives 24.
				p.setBounds(0,0, getWidth(), Game.fontFor(2).getHeight() << 1);
				p.add(new TextLabel(null, tileNames[i],
						Game.fontFor(1),
						0x89E1E1, 0),
						Graphics.VCENTER | Graphics.HCENTER);
				add(p);

			}
			{
				Panel p2 = new Panel(null);
				p2.setBounds(0,0,getWidth(), Game.fontFor(2).getHeight() << 1);
				ImageWidget swatch = new ImageWidget(null);
				swatch.show(0, tileColors[i]);
				p2.add(swatch, Graphics.TOP | Graphics.HCENTER);
				add(p2);
			}
			{
				ScrollTextPanel scrollpane = new ScrollTextPanel(null,
						tileDescriptions[i],
						Game.fontFor(2), 0xFFffFF,
						0);
				scrollpane
				.setBounds(
						0,
						0,
						getWidth(),
						Game.fontFor(2)
								.getHeight()
								* tileDescriptions[i].length);
				add(scrollpane);
			}
		}
		
		// The total content height from laying out the children; it becomes both the scroller's
		// start offset and the panel's final height.
		int height = GameScreen.layoutColumnHeight(this, 0);
		{
			// This runs while scroller is still null, so getY returns the unscrolled position and
			// the padding holds the viewport as first set, before setBounds replaces the height.
			setPadding(getX() , getY(), 
					getWidth(), getHeight());
			// scroller is private and is assigned only here, so getY and onTick add scrolling
			// only after this runs.
			scroller = new FlickScroller();
			scroller.configure(Game.fontFor(2).getHeight(),
					0, 
					400.0f, 40.0f);
			scroller.setStartOffset(height);
			// The lower bound is the viewport height, which is the height before setBounds below.
			scroller.setLowerBound(getHeight());
			scroller.setListener(this);
		}
		setBounds(getX(), getY(), getWidth(), height);
	}
	
	private ImageWidget scrollbar;
	private int travel;
	private int baseY;
	private FlickScroller scroller;
	
	public GameScreen2(GameScreen screen) {
		super(screen);
		
		scrollbar = null;
		travel = 0;
		baseY = 0;
		scroller = null;
		
		setVisible(true);
		setCullHidden(true);
	}
	
	public final void attach(ImageWidget imageWidget, int travel) {
		scrollbar = imageWidget;
		this.travel = travel;
		// baseY keeps the image's offset at attach time, so scrolling positions it relative to
		// where it started.
		baseY = imageWidget.offsetY;
	}

	/**
	 * Switches the scrollbar image frame for the dragged (0) and resting (1) states and ignores
	 * any other value; attach must have run first.
	 */
	public final void onScrollStateChanged(int option) {
		if (option == 0) {
			scrollbar.setFrameIndex(0x104001E);
			return;
		}
		if (option == 1) {
			scrollbar.setFrameIndex(0x103C01D);
			return;
		} else {
			return;
		}		
	}

}
