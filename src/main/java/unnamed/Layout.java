package unnamed;

/**
 * Layout values used at runtime.
 * 
 */
public class Layout {

	/** Origin offsets. */
	public static int originX = 80, originY = 240; 
	
	/** Screen lower limit. */
	public static final int bottomLimit = (int)-(480 * 0.5f);
}
