/*
 * Stores PointF references in an array that only grows, with count marking the live leading slots,
 * and get rejects indexes at or past count. add grows the array inline: the public constructors
 * pass increment 0, so the length doubles, or it grows to the needed size, capped near
 * Integer.MAX_VALUE.
 */
package unnamed;

public final class PointList
{
  private PointF[] items;
  private int  count;
  
  private int  capacityIncrement;
  
  private PointList( int capacity, int increment )
  {
    if( capacity < 0 )
      throw new IllegalArgumentException("Illegal Capacity: " + capacity);
    items = new PointF[ capacity ];
    capacityIncrement = increment;
  }
  
  public PointList( int capacity )
  {
    this( capacity, 0 );
  }
  
  public PointList()
  {
    this( 10 );
  }

  public final int size()
  {
    return count;
  }

  public final PointF get( int index )
  {
    if( index >= count )
      throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
    return items[index];
  }
  
  public final boolean add( PointF item )
  {
    int oldCapacity = items.length;
    // The array grows only when count already equals its length. For example, the eleventh add on
    // a default list copies the entries into 20 slots.
    if (count + 1 - oldCapacity > 0)
    {
      int newCapacity = oldCapacity
          + ((capacityIncrement > 0) ? (capacityIncrement) : oldCapacity);
      if (newCapacity - (count + 1) < 0)
        newCapacity = count + 1;
      if (newCapacity - 2147483639 > 0)
      {
        if ((count + 1) < 0)
        {
          // overflow
          throw new OutOfMemoryError();
        }
        newCapacity = ((count + 1) > 2147483639) ? Integer.MAX_VALUE
            : 2147483639;
      }
      items = copyArray( items, newCapacity );
    }
    items[count++] = item;
    return true;
  }
  
  private static PointF[] copyArray( PointF[] src, int newLength )
  {
    PointF[] dest = new PointF[ newLength ];
    for( int i = 0; i < src.length; i++ )
    {
      dest[ i ] = src[ i ];
    }
    return dest;
  }
}
