/*
 * Loads a pack of levels from a list file and tracks the current level and how many levels are
 * unlocked, recording progress and best scores in the GameSettings tables under the pack name. The
 * constructor reads the whole list, splits it on newlines into paths under the pack folder, and
 * loads each one with LevelFile.load. It then restores any saved progress. An IOException is
 * turned into a RuntimeException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class LevelPack implements LevelSequence
{

  StateList levels = null;
  
  String      packName;
  
  QuickGameMode quickGame = new QuickGameMode();

  private int         currentIndex   = 0;
  
  private int         unlockedLevels = 0;

  private char separator = 0;

  
  public LevelPack( String _name, String _path )
  {
    try
    {
      separator = '\n';
      packName = _name;
      currentIndex = 0;
      unlockedLevels = 1;
      DataInputStream lis = null;
    
    StringList paths = new StringList();
    lis = j.openResource( _path + "/levels.list" );
    // The list is read up to its end.
    ByteArrayOutputStream s = new ByteArrayOutputStream();
    for ( int b; ( b = lis.read() ) != -1; ) s.write( b );
    String tempString = new String( s.toByteArray() );
    int p = 0;
    while ( p < tempString.length() )
    {
      StringBuffer buf = new StringBuffer();
      // Each entry must end with the separator, because this loop stops only on it.
      while ( tempString.charAt( p ) != separator )
      {
        buf.append( tempString.charAt( p ) );
        p++;
      }
      p++;
      String temp;
      // An empty entry ends the list. For example, "a\n\nb\n" yields only the path for a.
      if ( !( temp = buf.toString() ).equals( "" ) )
      {
        String data = _path + "/" + temp;
        paths.add( data );
      } else
      {
        break;
      }
    }
    lis.close();
    levels = new StateList( paths.getSize() );
    for ( int i = 0; i < paths.getSize(); i++ )
    {
      LevelFile level = null;
      String s1 = paths.getItem( i );
      lis = j.openResource( s1);
      level = LevelFile.load( lis );
      levels.add( level );
      lis.close();
    }
    
    // With no saved progress, the pack starts with one unlocked level.
    if( GameSettings.packProgress.containsKey( packName ) )
    {
      unlockedLevels  = ((Integer)GameSettings.packProgress.get( packName )).intValue();
    }
    
    }
    catch ( IOException ioexc )
    {
      ioexc.printStackTrace();
      throw new RuntimeException("CAN'T LOAD LEVELS PACK" );
    }
    
    
  }
  
  public final Level getCurrentLevel()
  {
    return levels.get( currentIndex );
  }
  
  public final int getCurrentIndex()
  {
    return currentIndex;
  }
  
  public final boolean nextLevel()
  {
    if( currentIndex < levels.size() - 1 )
    {
      currentIndex++;
      // Moving to index 2 unlocks 3 levels, stored in both the table and the field. Going back to
      // earlier levels never lowers this count.
      if( unlockedLevels < ( currentIndex + 1 ) )
      {
        GameSettings.packProgress.put( packName, new Integer(  currentIndex + 1  ) );
        unlockedLevels = currentIndex + 1;
      }
      return true;
    } else
    {
      return false;
    }
  }
  
  
  public final void setCurrentIndex( int index )
  {
    j.assertTrue( index >= 0 && index < levels.size() );
    this.currentIndex = index;
  }
  
  public final String getName()
  {
    return packName;
  }
  
  public final int getLevelCount()
  {
    return levels.size();
  }

  public final void recordScore( int score )
  {
    String key = packName;
    // Starting at -1 makes any score of 0 or more the first record for an unseen pack. After that,
    // only a strictly higher score replaces the stored one.
    int value = -1;
    if( GameSettings.packScores.containsKey( key ) )
    {
      value =  ((Integer)GameSettings.packScores.get( key )).intValue();
    }
    if( value < score )
    {
      GameSettings.packScores.put( key, new Integer(  score  ) );
      System.out.println( "Score in pack: " + key + " added to map: " + score );
    }
  }
}
