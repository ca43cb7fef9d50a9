package unnamed;

public final class QuickGameMode implements LevelSequence {
	private Level level;
	private int index;
	
	/** Creates a level sequence holding a single level; the name is ignored. */
	public QuickGameMode(final String name, final int startIndex, final Level level) {
		this.index = startIndex;
		this.level = level;
	}

	/** Creates an empty level sequence. */
	public QuickGameMode() {
		// Index -1 together with a null level marks the empty sequence.
		this.index = -1;
	}

	@Override
	public final boolean nextLevel() {
		// The sequence holds one level, so there is never a next one.
		return false;
	}
	
	@Override
	public final Level getCurrentLevel() {
		return this.level;
	}

	@Override
	public final int getCurrentIndex() {
		return this.index;
	}

	@Override
	public final void setCurrentIndex(final int index) {
		// Only index zero is accepted; the stored index stays unchanged.
		j.assertTrue(index == 0);
	}

	@Override
	public final String getName() {
		return "quickgame";
	}

	public final void recordScore(final int arg0) {
		// Does nothing.		
	}
}
