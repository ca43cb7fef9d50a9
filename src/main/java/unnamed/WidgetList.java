/*
 * Stores FrameAnimator references in an array that grows, with count marking the live leading
 * slots. It supports append, indexed reads, removal that closes the gap, and clear. Both
 * constructors create 10 slots with increment 0, and ensureCapacity copies the entries into a
 * larger array when an add needs room.
 */
package unnamed;

public  final class WidgetList
{
  private FrameAnimator[] items;
  private int  count;
  
  private int  capacityIncrement;
  
  private WidgetList( int capacity, int INCREMENT )
  {
    if( capacity < 0 )
      throw new IllegalArgumentException("Illegal Capacity: " + capacity);
    items = new FrameAnimator[ capacity ];
    this.capacityIncrement = INCREMENT;
  }
  
  private WidgetList( int capacity )
  {
    this( 10, 0 );
  }
  
  public WidgetList()
  {
    this( 10 );
  }

  public final int size()
  {
    return count;
  }

  public final FrameAnimator get( int index )
  {
    if( index >= count )
      throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
    return items[index];
  }
  
  public final boolean add( FrameAnimator item )
  {
    ensureCapacity( count + 1 );
    items[count++] = item;
    return true;
  }
  
  private void ensureCapacity( int minCapacity )
  {
    int oldCapacity = items.length;
    if (minCapacity - oldCapacity > 0)
    {
      // For example, the eleventh add on a fresh list doubles 10 slots to 20.
      int newCapacity = oldCapacity
          + ((capacityIncrement > 0) ? (capacityIncrement) : oldCapacity);
      if (newCapacity - minCapacity < 0)
        newCapacity = minCapacity;
      // A size past 2147483639 is capped there, or set to Integer.MAX_VALUE if minCapacity is
      // larger. A negative minCapacity means count + 1 overflowed.
      if (newCapacity - 2147483639 > 0)
      {
        if (minCapacity < 0)
        {
          // overflow
          throw new OutOfMemoryError();
        }
        newCapacity = (minCapacity > 2147483639) ? Integer.MAX_VALUE
            : 2147483639;
      }
      items = copyArray( items, newCapacity );
    }
  }
  
  private static FrameAnimator[] copyArray( FrameAnimator[] src, int newLength )
  {
    FrameAnimator[] dest = new FrameAnimator[ newLength ];
    for( int i = 0; i < src.length; i++ )
    {
      dest[ i ] = src[ i ];
    }
    return dest;
  }
  
  public final void clear( int newSize )
  {
    if( count < 0)
      ensureCapacity(0);
      else
    {
      // Nulls each live slot so removed animators are not held. The array keeps its length while
      // count resets to 0.
      for( int i = 0; i < count; i++ )
        items[i] = null;
    }
    count = 0;
  }
  
  public final void remove( int index )
  {
    if( index >= count )
      throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
    if( index < 0 )
      throw new ArrayIndexOutOfBoundsException( index );
    
    int numMoved = count - index - 1;
    if( numMoved > 0 )
      System.arraycopy( items, index+1, items, index, numMoved );
    // For example, removing index 0 of 3 leaves the former entries 1 and 2 at slots 0 and 1, and
    // slot 2 becomes null.
    items[ --count ] = null;
  }
  
}
