package unnamed;

/**
 * Represents float-point 2D coordinate.
 */
public final class PointF
{
    /**
     * X coordinate of this point.
     */
    public float x;

    /**
     * Y coordinate of this point.
     */
    public float y;

    //-------------------------------------------------------------------------

    public PointF()
    {
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Builds new float point structure with two specified coordinates.
     * @param fFloatX X coordinate
     * @param fFloatY Y coordinate
     */
    public PointF(float fFloatX, float fFloatY)
    {
        x = fFloatX;
        y = fFloatY;
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Sets new float point coordinates of this float point.
     * @param fFloatX X coordinate
     * @param fFloatY Y coordinate
     */
    public final void set(float fFloatX, float fFloatY)
    {
        // Reuses this instance instead of allocating a new point.
        x = fFloatX;
        y = fFloatY;
    }
}
