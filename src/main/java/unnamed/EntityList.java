/*
 * Stores Oscillator references in an array that grows on demand, and count marks how many leading
 * slots are live. get and set reject indexes at or past count. add and setSize both grow the array
 * through ensureCapacity, which copies the entries into a larger array.
 */
package unnamed;

/**
 * Growable array of Oscillator. Slots at or past count are left null so that entries no longer in use
 * are not held.
 */
public final class EntityList
{
  private Oscillator[] items;
  private int  count;
  
  /**
   * This is the growth step. Every public constructor passes 0, which means the length doubles.
   */
  private int  capacityIncrement;
  
  private EntityList( int capacity, int increment )
  {
    if( capacity < 0 )
      throw new IllegalArgumentException("Illegal Capacity: " + capacity);
    items = new Oscillator[ capacity ];
    capacityIncrement = increment;
  }
  
  public EntityList( int capacity )
  {
    this( capacity, 0 );
  }
  
  public EntityList()
  {
    this( 10 );
  }

  public final int size()
  {
    return count;
  }

  public final Oscillator get( int index )
  {
    if( index >= count )
      throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
    return items[ index ];
  }
  
  public final void set( int index, Oscillator item )
  {
    if( index >= count )
      throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
    items[index] = item;
  }

  public final boolean add( Oscillator item )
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
      // For example, 10 slots with increment 0 become 20. A list created with capacity 0 goes from
      // 0 to 0, so minCapacity is used instead.
      int newCapacity = oldCapacity
          + ((capacityIncrement > 0) ? (capacityIncrement) : oldCapacity);
      if (newCapacity - minCapacity < 0)
        newCapacity = minCapacity;
      // Comparing by subtraction stays correct after int overflow. A negative minCapacity here can
      // only mean that count + 1 wrapped around.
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
  
  private static Oscillator[] copyArray( Oscillator[] src, int newLength )
  {
    Oscillator[] dest = new Oscillator[ newLength ];
    for( int i = 0; i < src.length; i++ )
    {
      dest[ i ] = src[ i ];
    }
    return dest;
  }
  
  public final void setSize( int size )
  {
    // Growing leaves the new slots null. For example, going from count 3 to setSize(5) makes
    // get(3) and get(4) return null.
    if( size > count )
    {
      ensureCapacity( size );
      for( int i = count; i < size; i++ )
        items[i] = null;
    }
    else
    {
      for( int i = size; i < count; i++ )
        items[i] = null;
    }
    count = size;
  }
}
