package unnamed;

/**
 * Layout values used at runtime.
 * 
 */
public class Layout {

	/** Origin offsets. */
	public static int originX = 80, originY = 240; 

	/** Menu item width, the width of the menu panels. */
	public static int itemWidth = 206;
	
	/** Screen lower limit. */
	public static final int bottomLimit = (int)-(480 * 0.5f);
}
