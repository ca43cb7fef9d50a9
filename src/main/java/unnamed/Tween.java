package unnamed;

/**
 * Moves several int values linearly from start to end over duration seconds as update is called.
 */
public class Tween {
    /**
     * Current values of tween.
     */
    private int[] currentValues;
    
    /**
     * Values modification signs. Can be -1 or 1.
     */
    private int[] directions;
    
    /**
     * Start values of tween.
     */
	private int[] startValues;
	
	/**
	 * Final values of tween.
	 */
	private int[] endValues;
	
	/**
	 * Differences between start value and end value.
	 */
	private int[] deltas;
	
	/**
	 * Duration of tween in seconds.
	 */
	private float duration;
	
	/**
	 * Is tween running. 
	 */
	private boolean running;
	
	/**
	 * Elapsed time from the beginning of tween.
	 */
	private float elapsed;
	
	/**
	 * Number of values which described by this tween.
	 */
	private int count;

	//-------------------------------------------------------------------------
	// Default constructor
	//-------------------------------------------------------------------------
	
	/**
	 * Creates tween with no values.
	 */
	public Tween()
	{
        count = 0;
	}
	
	//-------------------------------------------------------------------------
	// Parameterized constructor
	//-------------------------------------------------------------------------
	
	/**
	 * Creates tween with initial capacity of specified number of elements and
	 * specified time duration.
	 * @param capacity initial number of values in tween.
	 * @param duration duration of tween in seconds.
	 */
	public Tween(int capacity, float duration)
	{
		count = 0;
		this.duration = duration;		
		// All capacity slots are active, with an empty range until setRange is called.
		this.count = capacity;
		
		currentValues = new int [capacity];
		directions = new int [capacity];
		startValues = new int [capacity];
		endValues = new int [capacity];
		deltas = new int [capacity];
		
		for (int i = 0; i < capacity; ++i) {
		    setRange(i, 0, 0);
		}
	}
	
	//-------------------------------------------------------------------------
	// Configure tween
	//-------------------------------------------------------------------------
	
    /**
     * Sets initial and final range values.
     * @param index index of value in tween.
     * @param min initial value for tween.
     * @param max finite value for tween.
     */
	public void setRange(int index, int min, int max)
	{
	    startValues[index] = min;
        endValues[index] = max;
        // Only the size of the change is stored here; its sign is fixed at start(). Changing a
        // range without restarting keeps the old direction.
        deltas[index] = Math.abs(max - min);
	}
	
	//-------------------------------------------------------------------------
	// Getters and setters
	//-------------------------------------------------------------------------
	
	/**
	 * Return value according to current tween state.
	 * @param index index of value in tween.
	 * @return tweened value.
	 */
	public int getValue(int index) {
		return currentValues[index];
	}
	
	//-------------------------------------------------------------------------
	// Update methods
	//-------------------------------------------------------------------------
		
	/**
	 * Resets time of tween and make it running.
	 */
	public void start()
	{
		elapsed = 0.0f;
		running = true;
		
		for (int i = 0; i < count; ++i)
		{
		    currentValues[i] = startValues[i];
		    // Equal start and end give -1, which has no effect because their delta is zero.
		    directions[i] = (endValues[i] - startValues[i] > 0 ? 1 : -1);
		}
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * Checks whether tween is running.
	 * @return {@code true} - if this tween is in running state now, {@code false} - otherwise.
	 */
	public boolean isRunning()
	{
		return running;
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * Updates values according to elapsed time. 
	 * @param timeSpan elapsed time in seconds
	 */
	public void update(float timeSpan)
	{
		if (running)
		{
			elapsed += timeSpan;

            for (int i = 0; i < count; ++i)
            {
    			// Progress is scaled to the value's delta. Example: 10 to 50 over 2s, after 0.5s,
    			// gives 0.5*40/2 = 10, so the value is 20.
    			final float fFloatStrength = (elapsed * deltas[i]) / duration;
    
    			// A zero delta never passes this test, so a tween stops only through a value that
    			// actually changes.
    			if (fFloatStrength > deltas[i]) {
    			    currentValues[i] = endValues[i];
    				// The loop still finishes, so later values are updated in this same call.
    				running = false;
    			}
    			else {
    				currentValues[i] = startValues[i] + (int)(directions[i] * fFloatStrength);
    			}
            }
		}
	}
}
