/*
 * Picks frames from a list by elapsed time over a fixed duration, and keeps a position that copies
 * the Oscillator's coordinates on each advance when track is set.
 */
package unnamed;

public final class FrameAnimator {
	public void setFrames(int arr[]) {
		frames = arr;
		currentFrame = frames[0];
	}

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}

	public float getX() {
		return posX;
	}

	public float getY() {
		return posY;
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	final boolean advance(float seconds) {
		j.assertTrue(frames != null);
		float f = duration;
		if(track != null) {
			posX = track.xPos;
			posY = track.yPos;
		}
		elapsed += seconds;
		float f1 = f / (float) frames.length;
		// Each frame gets duration / length seconds: duration 1, four frames and 0.6 elapsed pick
		// index 2, and the min keeps the last frame once time runs past.
		int i = Math.min(frames.length - 1, (int) (elapsed / f1));
		currentFrame = frames[i];
		if (elapsed > f) {
			return true;
		}
		return false;
	}

	FrameAnimator(CollisionResolver resolver, float duration) {
		elapsed = 0.0F;
		this.duration = duration;
		finished = false;
		track = null;
	}

	Oscillator track;
	private float elapsed;
	float duration;
	private int currentFrame;
	private float posX;
	private float posY;
	private int frames[];
	private boolean finished;
}
