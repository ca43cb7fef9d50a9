package unnamed;

/**
 * Told by a FlickScroller that it is dragged (0) or has come to rest (1).
 */
public interface ModeListener {
	void onScrollStateChanged(int state);
}
