package unnamed;

/**
 * Passes the stored index to the game screen when updated.
 * 
 */
public final class LevelSelectAction extends Animator {
	private GameScreen level = null;
	private int index = -1;
	
	public LevelSelectAction(final GameScreen level, final int offset) {
		this.level = level;
		this.index = offset;
	}
	
	/** Passes the index to the game screen. */
	@Override
	public final void update(final float time) {
		// Passes the stored index as the new state on every update and leaves the animator marked
		// finished.
		this.level.setState(this.index);
		this.started = false;
		this.finished = true;
	}

}
