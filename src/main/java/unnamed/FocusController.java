package unnamed;

import Prism.Core.SfxPlayer;

/**
 * state is the press state: 1 after a press, 0 after a release while loop is set, 2 after a
 * release otherwise.
 */
public  class FocusController extends Panel
{
  private boolean loop    = true;
  
  private int[]    values  = null;
  
  private int      columns = -1;

  private int 		rows;

  private SfxPlayer  effect  = null;
  
  public FocusController( GameScreen _owner )
  {
    super( _owner );
    visible = true;
    state = 0;
  }
  
  public final void onPressed( int screenX, int screenY )
  {
    setState( 1 );
  }
  
  protected  void setState( int state )
  {
    this.state = state;
  }

  protected  void activate()
  {
    // columns and rows go to the owner as the command arguments. columns stays -1 until select or
    // setPosition runs.
    owner.handleCommand( columns, rows );
    Game.instance.sfxPlayer.playSound( 12 );
  }

  public final void onReleased( int screenX, int screenY )
  {
    if( visible )
    {
      // Activates only when the press began on this control and the release lands inside it.
      if( state == 1 )
      {
        if( containsPoint( screenX, screenY ) )
        {
          activate();
        }
      }
      // loop is never cleared in this class, so a release here always returns to state 0.
      if( loop )
      {
        setState( 0 );
      } else
      {
        setState( 2 );
      }
    }
  }

  public final void onLeave()
  {
    if( visible )
    {
      setState( 0 );
    }
  }
  
  public final void select( int column, int row )
  {
    setPosition( column, row, null );
  }

  public final void setPosition( int column, int row, int[] valueIndexes )
  {
    columns = column;
    rows = row;
	values = null;
  }

  public final void update( float deltaSeconds )
  {
  }
}
