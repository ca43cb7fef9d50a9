package unnamed;

public final class Cell {
	/** Column index; left-most column has index zero. */
	public int column;
	/** Row index; top-most row has index zero. */
	public int row;
	
	public Cell() {
		
	}
	
	/**
	 * Stores the coordinates as given; no range check is made.
	 */
	public Cell(int column, int row) {
		this.column = column;
		this.row = row;
	}
}
