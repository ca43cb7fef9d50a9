package unnamed;

/**
 * Passes the stored row and column to the game screen 
 * as a command when updated.
 * 
 */
public final class TileHitAction extends Animator {

	private GameScreen level = null;
	private int row = -1;
	private int column;
	private int[] cache = null;
	
	public TileHitAction(final GameScreen level, final int row, final int column, final int[] cache) {
		this.level = level;
		this.row = row;
		this.column = column;
		this.cache = null;
	}

	@Override
	public final void update(final float time) {		
		// Forwards the stored row and column on every update and leaves the animator marked
		// finished.
		this.level.handleCommand(this.row, this.column);
		this.started = false;
		this.finished = true;
	}

}
