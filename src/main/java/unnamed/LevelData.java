package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Level data read from a stream.
 * 
 */
final class LevelData {

	private NameKey header;
	private int timeLimit; // -1 for none.
	/** Left side of the first row by default. */
	private Cell cursor;
	private CharBuffer tiles;
	/** Current tile state. */
	private IntList cells;
	private ByteList timers;
	private EntityList sprites;
	private final LevelFile loader;
	
	public LevelData(final LevelFile loader) {
		this.loader = loader;
		this.header = new NameKey();
		this.cursor = new Cell();
		this.tiles = new CharBuffer();
		this.cells = new IntList();
		this.timers = new ByteList();
		this.sprites = new EntityList();
	}

	/** Returns the number of rows in this level. */
	public final int getRows() {
		// Tiles are stored 12 per row; for example, 36 tiles give 3 rows.
		return tiles.length() / 12;
	}

	/** Returns the level start cursor position. */
	public final Cell getStart() {
		return cursor;
	}

	/** Returns the time limit, or -1 for none. */
	public final int getTimeLimit() {
		return this.timeLimit;
	}
	
	/** Returns a list of values for the given row of tiles. */
	public final boolean readRow(final int row, final int[] data) {
		if (row < 0 || row >= this.getRows()) {
			return false;
		}
		// Copy the tile data to given buffer.
		int base = row * 12;
		for (int n = 0; n < 12; ++n) {
			data[n] = cells.get(n + base);
		}
		return true;
	}
	
	/** Returns the number of tiles between two cells that match the mask. */
	public final int countMatching(final Cell base, final Cell end, final int mask) {
		// Row-major index, for example row 2, column 5 gives 2 * 12 + 5 = 29. The range is
		// inclusive, and indices at or past the cell count throw from IntList.get.
		int first = base.row * 12 + base.column;
		int last = end.row * 12 + end.column;
		int count = 0;
		for (int n = first; n <= last; ++n) {
			if (0 != (this.cells.get(n) & mask)) {
				++count;
			}
		}

		return count;
	}	
	
	/** Returns the tile code at the specified position. */
	public final int getTile(final int x, final int y) {
		return this.cells.get(y * 12 + x);
	}

	/** Sets the tile value at the specified position. */
	public final void setTile(final int x, final int y, final int reg) {		
		this.cells.set(y * 12 + x, reg);
	}

	/** Reinitialize all tiles. */
	public final void reset() {
		int tile;
		for (int n = 0; n < this.tiles.length(); ++n) {
			// Every tile's hit counter starts again at 7.
			this.timers.setByte(n, (byte)7);
			switch (tile = this.tiles.charAt(n)) {
			case 0:
				// Generate empty cells.
				if (LevelFile.RandomInt(Level.random, 2) > 0) {
					tile = LevelFile.randomSeed();
				}
				this.cells.set(n, tile);
				break;
			default:
				final int type = tile & 0x1f;
				// For type 15 the loop continues without setting the cell, so the cell keeps its
				// previous value.
				if (15 == type) {
					continue; // Code 15 leaves the cell unset.
				}
				if (1 == type) {
					// Generate multi-hit color.
					tile |= LevelFile.RandomInt(Level.random, 8) << 5;
				}
				this.cells.set(n, tile);
				break;
			}
		}
		
		// Reset the hanging sprites.
		int count = this.sprites.size();
		// Each hanging sprite goes back to its start point and speed.
		for (int n = 0; n < count; ++n) {
			this.sprites.get(n).reset();
		}
	}

	/**
	 * Returns a list of level's current hanging sprites.
	 * @return The list of sprites, or null when it is empty.
	 */
	public final EntityList getSpriteList() {
		// Returns null for an empty list, so callers must check before iterating.
		return (this.sprites.size() > 0) ? this.sprites : null;
	}
	
	/** Returns the number of animated entities in this level. */
	public final int getSpriteCount() {
		return this.sprites.size();
	}
	
	private boolean validate() {
		// Both a start and an exit tile must be present.
		boolean foundStart = false, foundExit = false;
	
		// Cells and timers are sized to the tile count before any index is written.
		this.cells.setSize(this.tiles.length());
		this.timers.setSize(this.tiles.length());
		
		for (int n = 0, t; n < this.tiles.length(); ++n) {
			this.timers.setByte(n, (byte)7);
			// Code 0x10 marks the start and 0x11 the exit. With several start tiles, the last one
			// in row-major order sets the cursor.
			switch (t = this.tiles.charAt(n)) {
			case 0x10:
				foundStart = true;
				this.cursor.column = n % 12;
				this.cursor.row = n / 12;
				break;
			case 0x11:
				foundExit = true;
				break;
			}
			// Builds the cell codes by the same rules as reset().
			switch (t) {
			case 0:
				// Generate empty cells.
				if (LevelFile.RandomInt(Level.random, 2) > 0) {
					t = LevelFile.randomSeed();
					this.cells.set(n, t);
				}
				break;
			default:
				final int type = t & 0x1f;
				if (15 == type) {
					continue; // Code 15 leaves the cell unset.
				}
				if (1 == type) {
					// Generate multi-hit color.
					t |= LevelFile.RandomInt(Level.random, 8) << 5;
				}
				this.cells.set(n, t);
				break;
			}
		}
		
		return foundStart && foundExit;
	}

	final boolean load(final DataInputStream in) throws IOException {
		int type;
		if ((type = LevelFile.readHeader(in)) < 0) {
			// Invalid header
			return false;
		}
		
		// Skip two strings.
		in.readUTF();
		in.readUTF();

		byte[] array = new byte[16];
		for (int n = 0; n < 16; ++n) {
			array[n] = in.readByte();
		}
		// The 16 raw bytes are decoded with the platform default charset.
		header.name = new String(array);
		
		// Read level data
		this.timeLimit = -1;
		// Only header type 3 carries a time limit.
		if (3 == type) {
			timeLimit = in.readInt();
		}
		int count;
		// count is the number of rows; each row holds 12 tiles of one unsigned byte each.
		count = in.readInt();
		this.tiles.setLength(count * 12);
		for (int n = 0; n < count * 12; ++n) {
			tiles.setCharAt(n, (char)in.readUnsignedByte());
		}						
		
		// Validation runs before the sprite records are read; on failure the stream stays
		// positioned just after the tiles.
		if (!validate()) {
			return false;
		}
		
		// Set up hanging tiles.
		count = in.readInt();
		this.sprites.setSize(count);
		for (int n = 0; n < count; ++n) {
			// Each sprite record is five floats; all but the first are truncated to int.
			float speedIndex = in.readFloat();
			int directionIndex = (int)in.readFloat();
			int min = (int)in.readFloat();
			int max = (int)in.readFloat();
			int objectType = (int)in.readFloat();
			this.sprites.set(n, new Oscillator(
			speedIndex, 
			directionIndex, 
			min, 
			max, 
			objectType));
		}
		// Resources have been loaded successfully.

		return true;
	}
	
	public final void decrementTimer(final int x, final int y) {
		// The counter has no lower bound; starting from 7, eight decrements give -1.
		int index = y * 12 + x;
		byte value = this.timers.getByte(index);
		this.timers.setByte(index, --value);
	}
	
	public final byte getTimer(final int x, final int y) {
		return this.timers.getByte(y * 12 + x);
	}
}
