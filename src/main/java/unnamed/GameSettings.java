/*
 * Holds global, mutable settings as static fields. packScores maps a pack name to an Integer best
 * score, and packProgress maps it to an Integer unlocked-level count, as LevelPack reads and
 * writes them.
 */
package unnamed;

import java.util.Hashtable;

public final class GameSettings
{
  public static boolean music = true;

  public static boolean sfx = false;

  public static boolean vibration = false;

  public static boolean compact = false;

  public static String savedPack = "-";

  public static int savedLevel = 0;

  public static int savedScore = 0;

  public static int savedLives = 0;

  public static Hashtable packScores = new Hashtable();

  public static Hashtable packProgress  = new Hashtable();

  public static boolean sensorApi = false; 
}
