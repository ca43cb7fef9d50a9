/*
 * Presents a LevelData as a Level. load builds an instance, lets its LevelData parse the stream
 * and resets it before returning, and each accessor forwards to the matching LevelData call.
 * readHeader separately checks a four-byte signature and then reads an int version.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public final class LevelFile extends Level
{
  private LevelData data;
  
  /**
   * Instantiates a new level file.
   */
  protected LevelFile()
  {
    super();
    data = new LevelData( this );
  }
  
  static int RandomInt( Random rng, int max )
  {
    // nextDouble lies in [0, 1), so for a positive max the result runs from 0 to max - 1. For
    // example, max 6 gives 0 through 5.
    return (int)(max * rng.nextDouble() );
  }

  /**
   * Reads the file header.
   * 
   * @param lis
   *          the level stream
   * 
   * @return the format version, or -1 if the header is not valid
   */
  static int readHeader( DataInputStream lis ) throws IOException
  {
    char[] temp = new char[ 4 ];
    temp[ 0 ] = ( char )lis.readUnsignedByte( );
    temp[ 1 ] = ( char )lis.readUnsignedByte( );
    temp[ 2 ] = ( char )lis.readUnsignedByte( );
    temp[ 3 ] = ( char )lis.readUnsignedByte( );
    // All four bytes must equal magic in order. The first mismatch returns -1 before the version
    // is read.
    for ( int i = 0; i < 4; ++i )
      if ( temp[ i ] != magic[ i ] )
        return -1;
    int version = lis.readInt();
    // Only versions 2 and 3 pass; any other int yields -1.
    if ( 3 == version || 2 == version )
      return version;
    return -1;
  }
  
  private static char[] magic = { 'P', '3', 'D', 'L' }; // level file signature
  
  /**
   * Load level from stream.
   * 
   * @param lis
   *          the level stream
   * 
   * @return the level, or null if it could not be read
   */
  public static LevelFile load( DataInputStream lis ) throws IOException
  {
    LevelFile levelToLoad = new LevelFile();
    // When parsing fails, the result is null rather than an exception, so callers must check it. A
    // successful level is reset before it is handed out.
    if( levelToLoad.data.load( lis ) )
    {
      levelToLoad.data.reset();
      return levelToLoad;
    } else
    {
      return null;
    }
  }
  
  
  
  
  
  // --------------------------------------------------------------------------------------------------------------
  // DELEGATED METHODS
  // --------------------------------------------------------------------------------------------------------------
  public final int getRows()
  {
    return data.getRows();
  }
  
  public final Cell getCursor()
  {
    return data.getStart();
  }
  
  
  public final int getTimeLimit()
  {
    return data.getTimeLimit();
  }
  

  
  public final boolean readRow( int rowNumber, int[] rowBuffer )
  {
    return data.readRow( rowNumber, rowBuffer );
  }
  
  
  public final int evaluate( Cell start, Cell target, int goals )
  {
    return data.countMatching( start, target, 31 );
  }
  
  
  public final int getCell( int x, int y )
  {
    return data.getTile( x, y );
  }
  
  public final void setCell( int x, int y, int v )
  {
    data.setTile( x, y, v );
  }
  
  public final void reset()
  {
    data.reset();
  }

  public final EntityList getSprites()
  {
    return data.getSpriteList();
  }

  public final int getSpriteCount()
  {
    return data.getSpriteCount();
  }

  public final void markCell( int x, int y )
  {
    // markCell and getFlag both work on the per-cell timer values kept in LevelData.
    data.decrementTimer( x, y );
  }

  public final byte getFlag( int x, int y )
  {
    return data.getTimer( x, y );
  }


}
