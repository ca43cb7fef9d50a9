package unnamed;

/**
 * Passes the stored state to the game screen when updated.
 * 
 */
public final class LevelSelectAction extends Animator {
	private GameScreen screen = null;
	private int state = -1;
	
	public LevelSelectAction(final GameScreen screen, final int state) {
		this.screen = screen;
		this.state = state;
	}
	
	/** Passes the state to the game screen. */
	@Override
	public final void update(final float time) {
		// Passes the stored state on every update and leaves the animator marked
		// finished.
		this.screen.setState(this.state);
		this.started = false;
		this.finished = true;
	}

}
