/*
 * Turns vertical pointer drags into a scroll position kept between lowerBound and 0, with flinging
 * and snapping. Callers use press, then drag for each move, then release, and call update every
 * tick with dt in seconds, because release measures velocity in pixels per second. During a drag,
 * offset holds the unsettled distance, which getCurrentOffset adds to position and release folds
 * in. The listener gets 0 while a drag moves content and 1 when motion stops or meets a bound.
 */
package unnamed;

public final class FlickScroller {
	private int offset = 0;
	private float position = 0.0f;
	private float lowerBound = 0.0f;
	private int[] downPoint = new int[2];
	private boolean dragging = false;
	private long startTime = 0;
	private int direction = 0;
	private float velocity = 0.0f;

	private boolean snapping = false;
	private int snapTarget = 0;
	private int snapDirection = 0;

	/**
	 * Have been released
	 */
	private boolean released = false;
	
	/**
	 * Interval used for snapping
	 */
	private int snapInterval = 67;
	
	/**
	 * Minimum drag distance before dragging starts
	 */
	private int dragThreshold = 25;
	
	/**
	 * Friction to be applied to velocity
	 */
	private float friction = 0.95f;
	
	/**
	 * Maximum velocity
	 */
	private float maxVelocity = 1000.0f;
	
	/**
	 * Velocity used when snapping; free scrolling stops below it
	 */
	private float minSnapVelocity = 40.0f;
	
	private boolean snapEnabled = true;

	private int startOffset = 0;

	private ModeListener listener = null;

	public final void setListener(ModeListener listener) {
		this.listener = listener;
	}

	/**
	 * Only w is read, as the snap interval; the other three arguments are not used and the fixed
	 * values below apply.
	 */
	public final void configure(int w, int h, float velocity, float modeVelocity) {
		snapInterval = w;

		dragThreshold = 0;
		friction = 0.95f;
		maxVelocity = 400.0f;
		minSnapVelocity = 40.0f;
	}

	public final void setStartOffset(int offset) {
		startOffset = offset;
	}

	/**
	 * Call setStartOffset first: with content height 300 and view height 120 the bound is 120 -
	 * 300 = -180.
	 */
	public final void setLowerBound(int bound) {
		lowerBound = -(startOffset - bound);
	}
	
	public final void press(int y, int x) {
		velocity = 0.0f;
		dragging = false;
		snapping = false;
		downPoint[0] = y;
		downPoint[1] = x;
		released = false;
	}

	private void notifyListener(boolean press) {
		if (listener != null) {
			listener.onScrollStateChanged(press ? 0 : 1);
		}
	}
	
	public final void drag(int y) {
		if (dragging || Math.abs(y - downPoint[0]) > dragThreshold) {
			int tmpOffset = y - downPoint[0];
			if (!dragging) {
				direction = sign(tmpOffset);
				startTime = System.currentTimeMillis();
			}
			dragging = true;

			notifyListener(true);

			// The drag is applied only while the result stays strictly inside (lowerBound, 0), so
			// from the initial position 0 only an upward drag moves. Subtracting direction times
			// the threshold stops the content from jumping by the threshold when dragging begins.
			if (position + tmpOffset - direction * dragThreshold < 0 &&
					position + tmpOffset - direction * dragThreshold > lowerBound) {

				offset = tmpOffset - direction * dragThreshold;
			} else {
				notifyListener(false);
			}
		}
	}

	public final void release() {
		if (dragging) {
			// Average drag speed: an offset of -60 over 100 ms is -0.6 px/ms, -600 px/s after
			// scaling, clamped to -400 with configure's maximum.
			velocity = offset / (float) (System.currentTimeMillis() - startTime);

			// Apply max velocity
			velocity *= 1000.0f;
			velocity = velocity > 0 ? Math.min(maxVelocity, velocity) :
					Math.max(-maxVelocity, velocity);
		} else {
			notifyListener(false);
		}

		dragging = false;
		released = true;
		
		position += offset;
		offset = 0;
	}

	public final float getProgress() {
		return getCurrentOffset() / lowerBound;
	}
	
	public final int getCurrentOffset() {
		return (int) position + offset;
	}
	
	public final void update(float dt) {
		if (snapping) {
			// Update position
			position += velocity * dt;

			if (snapDirection > 0) {
				// Going down, only allowed as far as snap target
				if (position > snapTarget) {
					position = snapTarget;
					snapping = false;
					velocity = 0;
					notifyListener(false);
				}
			} else {
				if (position < snapTarget) {
					position = snapTarget;
					snapping = false;
					velocity = 0;
					notifyListener(false);
				}
			}
		} else if (Math.abs(velocity) > minSnapVelocity) {
			// Friction is applied once per call, not per second, so the rate of decay depends on
			// how often update runs.
			velocity *= friction;
			float target = position + velocity * dt;

			// Enforce bounds
			target = Math.max(target, lowerBound);
			target = Math.min(target, 0);
			
			// Reaching either bound notifies the listener; velocity is not zeroed and keeps
			// decaying.
			if (target == 0 || target == lowerBound) {
				notifyListener(false);
			}
			
			position = target;
		} else if (released && snapEnabled) {
			int offset = (int) position;

			// Quantize
			int rem = Math.abs(offset) % snapInterval;

			// Moves to the nearer multiple of snapInterval at minSnapVelocity: with interval 20,
			// position -47 gives rem 7, delta +7 and target -40, while -55 gives rem 15 and target
			// -60.
			if (rem != 0) {
				// Calculate residual
				snapping = true;

				int delta = rem < snapInterval / 2 ? -rem : snapInterval - rem;
				delta *= sign(offset);

				snapTarget = offset + delta;
				snapDirection = sign(delta);
				velocity = snapDirection * minSnapVelocity;
			}
		} else {
			// Reached only before any release or when snapping is turned off.
			velocity = 0;

			if (released) {
				notifyListener(false);
			}
		}
	}

	private static int sign(int val) {
		if (val > 0) {
			return 1;
		} else if (val < 0) {
			return -1;
		} else {
			return 0;
		}
	}
}
