/*
 * Stores Level references in an array that grows, and LevelPack uses it to hold a pack's loaded
 * levels. add makes room through ensureCapacity before appending, and get rejects indexes at or
 * past count.
 */
package unnamed;

public final class StateList
{
  private Level[] items;
  private int  count;
  
  private int  capacityIncrement;
  
  private StateList( int capacity, int increment )
  {
    if( capacity < 0 )
      throw new IllegalArgumentException("Illegal Capacity: " + capacity);
    items = new Level[ capacity ];
    capacityIncrement = increment;
  }
  
  public StateList( int capacity )
  {
    this( capacity, 0 );
  }
  
  public StateList()
  {
    this( 10 );
  }

  public final int size()
  {
    return count;
  }

  public final Level get( int index )
  {
    if( index >= count )
      throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
    return items[index];
  }
  
  public final boolean add( Level item )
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
      // Both public constructors pass increment 0, which doubles the length. A list created with
      // capacity 0 jumps straight to minCapacity.
      int newCapacity = oldCapacity
          + ((capacityIncrement > 0) ? (capacityIncrement) : oldCapacity);
      if (newCapacity - minCapacity < 0)
        newCapacity = minCapacity;
      if (newCapacity - 2147483639 > 0)
      {
        // Comparing by subtraction still holds after int overflow. A negative minCapacity means
        // count + 1 wrapped around.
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
  
  private static Level[] copyArray( Level[] src, int newLength )
  {
    Level[] dest = new Level[ newLength ];
    for( int i = 0; i < src.length; i++ )
    {
      dest[ i ] = src[ i ];
    }
    return dest;
  }
}
