package unnamed;

public abstract class Animator {
	protected boolean finished = false;
	protected boolean started = false;

	/**
	 * Sets started and clears finished. Nothing here ever sets finished to true.
	 */
	public void start() {
		started = true;
		finished = false;
	}

	public final boolean isStarted() {
		return started;
	}

	public final boolean isFinished() {
		return finished;
	}

	/**
	 * dt is the time step passed down by the owner each frame.
	 */
	public abstract void update(float dt);
}
