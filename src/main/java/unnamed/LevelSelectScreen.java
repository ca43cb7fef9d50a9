/*
 * Builds a grid of numbered level buttons that scrolls sideways, and feeds touch input to a
 * FlickScroller that shifts the panel's x position. setBounds creates one button per level,
 * enabling those below the pack's saved progress and hiding the rest. onTick advances the scroller
 * and moves the bound scrollbar, and scroll state changes swap the scrollbar's frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public  final class LevelSelectScreen extends Panel implements ModeListener
{
  private FlickScroller scroller = null;

  private ImageWidget scrollbar     = null;

  private int         travel    = 0;

  private int      base     = 0;

  private int         levelCount       = 0;

  public LevelSelectScreen( GameScreen _owner, int _levelCount)
  {
    super(_owner);
    levelCount = _levelCount;
    scroller = new FlickScroller();
    setCullHidden( true );
    scroller.setListener(this);
  }

  public final void setBounds( int screenWidth, int screenHeight, int halfWidth, int halfHeight )
  {
    // levelCount / 2 is rounded up. For example, 5 levels give 3 columns and a width of 3 * 67 =
    // 201.
    int columns = (levelCount/2) + (levelCount%2);
    int width = columns * 67;
    int height = 147;
    scroller.setStartOffset(width);
    scroller.setLowerBound(halfWidth);
    super.setBounds( screenWidth, screenHeight + 15, width, height );
    // With no saved progress for the pack, the first two levels count as passed.
    int passed = 2;
    if( GameSettings.packProgress.containsKey( Game.instance.levelPack.packName ) )
    {
      passed  = ((Integer)GameSettings.packProgress.get( Game.instance.levelPack.packName )).intValue();
    }
    setPadding( 22, 102 , 190, 152  );
    for( int i = 0; i < levelCount; i++ )
    {
      Panel item = new Panel(owner);
      item.setBounds( 0, 0, 67, 54 );
      TriStateButton mark = null;
      // Levels before passed get an active button whose command argument is the level index i. The
      // others get a hidden button with grey text.
      if( i < passed )
      {
        mark = owner.createButton( 1, 16891925, 16908310, 16908310, 17, 17 );
        mark.add( new TextLabel( owner, "" +( i + 1 ), 
                                    Game.fontFor( 0 ), 0xFFFFFF, 20), 3  );
        // Compact mode sends command 7 instead of 25, and both carry the level index.
        if(  GameSettings.compact )
        {
          mark.setCommand( 7, i , null );
        } else
        mark.setCommand( 25, i , null );
      } else
      {
        mark = owner.createButton( 1, 16924695, 16924695, 16924695, 17, 17 );
        mark.add( new TextLabel( owner, "" +( i + 1 ), 
        			Game.fontFor( 0 ), 0x646464, 20), 3  );
        mark.setVisible( false );
      }
      item.add( mark, 3 );
      add( item );
    }
    GameScreen.layoutGrid( this, 2, 0, 16 );
  }
  
  public final void onPressed( int screenX, int screenY )
  {
    super.onPressed( screenX, screenY );
    scroller.press(screenX, screenY );
  }
  
  public final void onDragged( int screenX, int screenY )
  {
    super.onDragged( screenX, screenY );
    scroller.drag( screenX );
  }
  
  public final void onReleased( int screenX, int screenY )
  {
    super.onReleased( screenX, screenY );
    scroller.release();
  }

  public final boolean containsPoint( int screenX, int screenY )
  {
    // A touch counts only strictly inside the vertical band from paddingTop to paddingTop +
    // paddingBottom. This band matches the clip's top and height.
    if( screenY > paddingTop && screenY < paddingTop+paddingBottom )
    {
      return super.containsPoint( screenX, screenY );
    } else
      return false;
  }

  public final void bind( ImageWidget _scrollbar, int _travel )
  {
    scrollbar = _scrollbar;
    travel = _travel;
    // base is the scrollbar offset at bind time. bind must run before update, since scrollbar
    // starts null.
    base = scrollbar.offsetX;
  }

  public final void onTick( float deltaSeconds )
  {
    super.onTick( deltaSeconds );
    scroller.update( deltaSeconds );
    // Slides the scrollbar by progress times travel, e.g. progress 0.5 with travel 40 adds 20 to
    // base.
    scrollbar.setOffsetX( base + ( int )( scroller.getProgress() * travel ) );
  }

  public final void paint( Graphics g, int screenWidth, int screenHeight )
  {
    super.paint( g, screenWidth, screenHeight );
  }
  
  public final int getX()
  {
    // The x position includes the current scroll offset.
    return super.getX() + scroller.getCurrentOffset();
  }

  /**
   * The clip rectangle is built from the padding. Its left edge is paddingLeft shifted by the
   * parent's x, its top is paddingTop, and paddingRight and paddingBottom serve as its width and
   * height.
   */
  public final int getClipX()
  {
    return paddingLeft + parent.x;
  }

  public final int getClipY()
  {
    return paddingTop;
  }

  public final int getClipWidth()
  {
    return paddingRight;
  }

  public final int getClipHeight()
  {
    return paddingBottom;
  }

  public final void onScrollStateChanged( int _choice )
  {
    // Only choices 0 and 1 change the scrollbar frame; other values are ignored.
    if( _choice == 0 )
    {
      scrollbar.setFrameIndex(16990235);
    } else if( _choice == 1 )
    {
      scrollbar.setFrameIndex(16973850);
    }
  }

}
