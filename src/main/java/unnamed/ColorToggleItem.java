/*
 * Keeps an index that is 0 or 1 and shows the matching entry of colors as the frame of an attached
 * icon. activate flips the index on each call and setToggle sets it directly from a boolean.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorToggleItem extends ColoredWidget
{
  private ImageWidget icon     = null;
  
  private int[]    colors = null;
  
  /**
   * Only 0 or 1 is ever stored here, and it starts at 0.
   */
  private int      index  = 0;

  public ColorToggleItem( GameScreen _level )
  {
    super( _level );
    colors   = new int[2];
  }
  
  public final void attachMenu( ImageWidget _menu, int _color )
  {
    icon = _menu;
    add( icon, 10 );
  }

  public final void initColors( int _onColor, int _offColor )
  {
    colors[0] = 2342920;
    colors[1] = 2261000;
  }

  protected final void activate()
  {
    super.activate();
    index = ( index == 1 ) ? 0 : 1;
    // Entries of colors are used as frame indexes. attachMenu must run first, since icon starts
    // null.
    icon.setFrameIndex( colors[ index ] );
  }
  
  public final void setToggle( boolean toggle )
  {
    index = toggle ? 1 : 0;
    icon.setFrameIndex(colors[index]);
  }

  public final void paint( Graphics g, int screenWidth, int screenHeight )
  {
    super.paint( g, screenWidth, screenHeight );
  }

}
