package unnamed;

/**
 * Receives the index of a chosen option; GameScreen2 handles 0 and 1.
 */
public interface ModeListener {
	void onOptionSelected(int i);
}
