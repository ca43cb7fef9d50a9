/*
 * Moves a point back and forth along a horizontal or vertical segment between two integer
 * endpoints. The constructor orders the endpoints and calls reset. advance then integrates speed
 * over time, clamping at either end and negating speed. distanceToCell, snapToCell and shift work
 * against whole-number cells in the current direction of travel. Callers read and write the public
 * position and speed fields directly.
 */
package unnamed;

/**
 * Oscillating prototype representation.
 */
public final class Oscillator
{
    /**
     * Current position, depends on direction. 
     */
    public float xPos;

    /**
     * Current position, depends on direction. 
     */
    public float yPos;

    /**
     * Initial and current shift speed. 
     */
    public float speed;

    /**
     * Initial shift speed.
     */
    private float origin;

    /**
     * Oscillating orientation. 
     */
    private boolean horizontal;

    /**
     * Two points of oscillator path.
     */
    private int minBound,
    startBound,
    maxBound,
    endBound;

    public boolean paused;
    
    public Oscillator()
    {
    }

    Oscillator(float speed, int x1, int y1, int x2, int y2)
    {
        origin = speed;
        // Equal y values mean horizontal. Any other pair, including a diagonal one, moves along y
        // only, with x fixed at the start point's x.
        horizontal = y1 == y2;

        // The lesser point (by y, then by x) becomes the start of the path.
        minBound = (y1 == y2 ? x1 < x2 : y1 < y2) ? x1 : x2;
        startBound = (y1 == y2 ? x1 < x2 : y1 < y2) ? y1 : y2;
        maxBound = (y1 == y2 ? x1 < x2 : y1 < y2) ? x2 : x1;
        endBound = (y1 == y2 ? x1 < x2 : y1 < y2) ? y2 : y1;

        // The checked condition requires the endpoints to differ along the axis of motion.
        j.assertTrue(horizontal ? x1 != x2 : y1 != y2);

        reset();
    }

    public final boolean isHorizontal()
    {
        return horizontal;
    }

    final void advance(float timeSpan)
    {
        if (horizontal)
        {
            xPos += speed * timeSpan;

            // Reaching or passing an end clamps to it and reverses: xPos 9.5, speed 2 and timeSpan
            // 0.5 on a path ending at 10 give xPos 10 and speed -2.
            if (xPos >= maxBound)
            {
                xPos = maxBound;
                speed = -speed;
            }
            else if (xPos <= minBound)
            {
                xPos = minBound;
                speed = -speed;
            }
        }
        else
        {
            yPos += speed * timeSpan;

            if (yPos >= endBound)
            {
                yPos = endBound;
                speed = -speed;
            }
            else if (yPos <= startBound)
            {
                yPos = startBound;
                speed = -speed;
            }                
        }
    } 

    final float distanceToCell()
    {
        if (horizontal)
        {
            // Returns the distance already covered past the last whole number in the travel
            // direction: xPos 4.3 gives 0.3 when speed is positive and 0.7 otherwise.
            return (float) (speed > 0 ? xPos - Math.floor(xPos) : Math.ceil(xPos) - xPos);
        }

        return (float) (speed > 0 ? yPos - Math.floor(yPos) : Math.ceil(yPos) - yPos);
    }

    final void snapToCell()
    {
        if (horizontal)
        {
            if (speed > 0)
                xPos = (float) Math.floor(xPos);
            else
                xPos = (float) Math.ceil(xPos);
        }
        else
        {
            if (speed > 0)
                yPos = (float) Math.floor(yPos);
            else
                yPos = (float) Math.ceil(yPos);
        }

        // Snapping returns to the whole number just passed and then reverses, so 4.3 moving
        // forward becomes 4 moving backward.
        speed = -speed;
    }

    final void shift(float delta)
    {
        if (horizontal)
        {
            // Unlike advance, no bound is checked here.
            if (speed > 0)
                xPos += delta;
            else
                xPos -= delta;
        }
        else
        {
            if (speed > 0)
                yPos += delta;
            else
                yPos -= delta;
        }
    }

    /**
     * Checks whether the position lies on one of the two path ends.
     */
    final boolean atBound()
    {
        if (horizontal)
            return xPos == minBound || xPos == maxBound;
        
        return yPos == startBound || yPos == endBound;
    }
    
    final void reset()
    {
        speed = origin;
        xPos = minBound;
        yPos = startBound;
    }
}
