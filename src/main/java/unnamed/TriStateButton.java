package unnamed;

public  final class TriStateButton extends FocusController
{
  
  private ImageWidget background      = null;
  
  private int[]    colors = null;

  /**
   * colors holds frame indexes for states 0, 1 and 2. attach must run before any press, since
   * background starts null.
   */
  public TriStateButton( GameScreen _level )
  {
    super( _level );
    colors = new int[ 3 ];
  }

  public final void attach( ImageWidget _menu, int _backdrop )
  {
    background = _menu;
    add(background,3);
  }

  public final void setColors( int _normal, int _pressed, int _concave )
  {
    colors[ 0 ] = _normal;
    colors[ 1 ] = _pressed;
    colors[ 2 ] = _concave;
  }

  protected final void setState( int state )
  {
    // super stores the state first, so the switch reads the new value. Any other state leaves
    // the frame unchanged.
    super.setState( state );
    switch ( this.state )
    {
    case 0:
      background.setFrameIndex(colors[0]);
      break;
    case 1:
      background.setFrameIndex(colors[1]);
      break;
    case 2:
      background.setFrameIndex(colors[2]);
      break;
    default:
      break;
    }

  }
}
