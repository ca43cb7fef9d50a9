/*
 * Moves a widget along a Tween. mode is a bit set: bit 1 drives X and bit 2 drives Y. Each update
 * advances the tween, marks the animator finished once the tween stops, and writes the current
 * values to the widget.
 */
package unnamed;

public  final class DualTweenItem extends Animator
{

  private Widget        menu                = null;
  
  private Tween tween             = null;
  
  private int           mode                = 3;
  
  private int           count               = 0;
  
  public DualTweenItem( Widget    _menu,
                        int       fromX,
                        int       toX,
                        int       fromY,
                        int       toY,
                        float     _time,
                        int       _mode )
  {
    menu = _menu;
    mode = _mode;
    tween = new Tween(mode == 3 ? 2 : 1, _time );
    // count records how many channels have been assigned. With mode 3, X takes channel 0 and Y
    // takes channel 1. With mode 1 or 2, the single range lands in channel 0, which is why update
    // reads count - 1.
    if( ( mode & 1 ) != 0 )
    {
      tween.setRange(count++, fromX, toX );
    }
    if( ( mode & 2 ) != 0 )
    {
      tween.setRange(count++, fromY, toY );
    }
  }
  
  public final void start()
  {
    super.start();
    tween.start();
  }

  public final void update( float deltaSeconds )
  {
    if ( tween.isRunning() )
    {
      tween.update(deltaSeconds);
    } else
    {
      finished = true;
    }
    if( mode  == 1 )
    {
      menu.setX(tween.getValue(count - 1));
    } else if( mode == 2 )
    {
      menu.setY(tween.getValue(count - 1));
    } else 
    {
      menu.setX(tween.getValue(0));
      menu.setY(tween.getValue(1));
    }
  }
}
