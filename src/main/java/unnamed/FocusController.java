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
  
  private int      command = -1;

  private int 		argument;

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
    // command and argument go to the owner. command stays -1 until select or setCommand runs.
    owner.handleCommand( command, argument );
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
  
  public final void select( int command, int argument )
  {
    setCommand( command, argument, null );
  }

  public final void setCommand( int command, int argument, int[] valueIndexes )
  {
    this.command = command;
    this.argument = argument;
	values = null;
  }

  public final void update( float deltaSeconds )
  {
  }
}
