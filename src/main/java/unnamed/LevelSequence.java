/*
 * Sets out the operations a level sequence offers, which LevelPack implements: stepping and
 * indexing levels, naming, and recording scores.
 */
package unnamed;

public abstract interface LevelSequence
{
  abstract boolean nextLevel();
  
  public abstract Level getCurrentLevel();
  
  public abstract int getCurrentIndex();
  
  public abstract void setCurrentIndex( int index );

  public abstract String getName();

  public abstract void recordScore( int score );
}
