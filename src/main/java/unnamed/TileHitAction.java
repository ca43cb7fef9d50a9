package unnamed;

/**
 * Passes the stored command and argument to the game screen 
 * when updated.
 * 
 */
public final class TileHitAction extends Animator {

	private GameScreen screen = null;
	private int command = -1;
	private int argument;
	private int[] cache = null;
	
	public TileHitAction(final GameScreen screen, final int command, final int argument, final int[] cache) {
		this.screen = screen;
		this.command = command;
		this.argument = argument;
		this.cache = null;
	}

	@Override
	public final void update(final float time) {		
		// Forwards the stored command and argument on every update and leaves the animator marked
		// finished.
		this.screen.handleCommand(this.command, this.argument);
		this.started = false;
		this.finished = true;
	}

}
