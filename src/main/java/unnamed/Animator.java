package unnamed;

public abstract class Animator {
	protected boolean running = false;
	protected boolean stopped = false;

	/**
	 * Sets stopped and clears running. Nothing here ever sets running to true.
	 */
	public void stop() {
		stopped = true;
		running = false;
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final boolean isRunning() {
		return running;
	}

	/**
	 * dt is the time step passed down by the owner each frame.
	 */
	public abstract void update(float dt);
}
