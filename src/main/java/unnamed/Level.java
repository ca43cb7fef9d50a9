package unnamed;

import java.util.Random;

/**
 * Abstract game level.
 * 
 */
public abstract class Level {
	/** Four axis-aligned offset vectors. */
	public static final Vector3f[] offsets = {
		new Vector3f( 2f,  0f, 0f),
		new Vector3f(-2f,  0f, 0f),
		new Vector3f( 0f,  2f, 0f),
		new Vector3f( 0f, -2f, 0f)		
	};
	/** Step count table. */
	public static final int[] stepCounts = { 5, 10, 15, 25, 50 };
	/** Color table; its length bounds the random index in randomSeed(). */
	public static final int[] colors = {
		Widget.argb(0.2f, 0.9f, 0.2f, 1f), Widget.argb(0.9f, 0.9f, 0.2f, 1f),
		Widget.argb(0.2f, 0.9f, 0.9f, 1f), Widget.argb(0.9f, 0.2f, 0.2f, 1f),
		Widget.argb(0.2f, 0.2f, 0.9f, 1f), Widget.argb(0.9f, 0.2f, 0.9f, 1f),		
	};		
	
	/** Tile color palette, indexed by tile type. */
	public static final int[] palette = {
		Widget.argb(0.0f, 0.0f, 0.0f, 0.0f),
		Widget.argb(0.8f, 0.8f, 0.8f, 1.0f),
		Widget.argb(0.8f, 1.0f, 0.8f, 1.0f),
		Widget.argb(1.0f, 0.8f, 0.8f, 1.0f),
		Widget.argb(1.0f, 0.8f, 1.0f, 1.0f),
		Widget.argb(0.8f, 1.0f, 1.0f, 1.0f),
		Widget.argb(1.0f, 1.0f, 0.8f, 1.0f),
		Widget.argb(0.8f, 0.8f, 1.0f, 1.0f),
		Widget.argb(0.3f, 1.0f, 0.3f, 1.0f),
		Widget.argb(1.0f, 0.3f, 0.3f, 1.0f),
		Widget.argb(1.0f, 0.7f, 0.5f, 1.0f),
		Widget.argb(1.0f, 0.5f, 0.7f, 1.0f),
		Widget.argb(0.3f, 0.3f, 1.0f, 1.0f),
		Widget.argb(1.0f, 0.4f, 0.9f, 1.0f),
		Widget.argb(0.7f, 1.0f, 0.5f, 1.0f),
		Widget.argb(0.8f, 0.8f, 0.8f, 1.0f),
		Widget.argb(0.8f, 0.8f, 0.8f, 1.0f),
		Widget.argb(0.8f, 0.8f, 0.8f, 1.0f)
	};
	
	/** Default color. */
	public static final int defaultColor = palette[1];
	
	/** Random number generator. Used for cell map generation. */
	static Random random = new Random(System.currentTimeMillis()); 

	/** Returns the number of rows in this level. */
	public abstract int getRows();

	/** Returns the level start cursor position. */
	public abstract Cell getCursor();

	/** Returns the time limit in seconds, or -1 for none. */
	public abstract int getTimeLimit();
	
	/** Returns the tile code at the specified position. */
	public abstract int getCell(int x, int y);

	/** Sets the tile for the specified position. */
	public abstract void setCell(int x, int y, int code);

	/** Reset the level state. */
	public abstract void reset();
	
	/** Returns the hanging sprite list for rebound detection. */
	public abstract EntityList getSprites();
	/** Returns the number of hanging sprites. */
	public abstract int getSpriteCount();
	
	/**
	 * Decrements the hit counter of the tile at the specified position.
	 * @param x horizontal cell coordinate
	 * @param y vertical cell coordinate
	 */
	public abstract void markCell(int x, int y);
	/** Returns the hit counter of the tile at the specified position. */
	public abstract byte getFlag(int x, int y);
	
	/**
	 * Rows are always 12 cells wide, so data needs room for at least 12 values. An out-of-range
	 * row returns false and leaves data untouched.
	 */
	boolean readRow(final int row, final int[] data) {
		if (row >= 0 && row < getRows()) {			
			for (int n = 0; n < 12; ++n) {
				data[n] = getCell(n, row);
			}
			return true;
		}
		return false;
	}

	/**
	 * Counts cells whose tile type bits (0x1f) are non-zero from "from" through "to", inclusive,
	 * in row-major order.
	 */
	int countMatching(final Cell from, final Cell to, final int mask) {
		int count = 0;
		if (from.row == to.row) {		
			for (int n = from.column; n <= to.column; ++n) {
				if (0 != (getCell(n, from.row) & 0x1f)) {
					++count;
				}
			}
		} else {
			// From point to column end.
			for (int n = from.column; n < 12; ++n) {
				if (0 != (getCell(n, from.row) & 0x1f)) {
					++count;
				}
			}
			// From intermediate row to row end.
			final int rows = this.getRows();
			// Only rows strictly between from.row and to.row are scanned, clamped to the last row.
			for (int y = from.row + 1, stop = Math.min(rows - 1, to.row - 1); y <= stop; ++y) {
				for (int x = 0; x < 12; ++x) {
					if (0 != (getCell(x, y) & 0x1f)) {
						++count;
					}
				}				
			}
			// From row beginning to destination.
			if (to.row <= rows - 1) {
				for (int n = 0; n <= to.column; ++n) {
					if (0 != (getCell(n, to.row) & 0x1f)) {
						++count;
					}
				}
			}
		}

		return count;
	}
	
	/**
	 * Returns a random code with the high bit set, a value from three
	 * to seven at bit 16 and a random index into the colors table at bit 8.
	 * @return random code.
	 */
	static int randomSeed() {
		// nextDouble is in [0,1), so the first term is 0..4 and then 3..7 in bits 16-18. The color
		// index is 0..5 in bits 8 and up.
		int mask = ((int)(5.0 * random.nextDouble()) + 3) << 16;		
		mask |= (int)(colors.length * random.nextDouble()) << 8;
		// Setting bit 31 makes the code a negative int.
		return 0x80000000 // High bit set.
			| mask;
	}	
}
