package unnamed;

/**
 * A specialized <code>ArrayList</code> of integers.
 * 
 */
public final class IntList {

	/**
	 * Entries from size up to elements.length are always zero, because setSize zeroes entries it
	 * drops and new arrays start zeroed.
	 */
	private int[] elements; // backing array
	private int size; // logical size (number of elements)
	
	/**
	 * Grow-rate:
	 * 	capacity == previous capacity + growth step size,
	 * 	or double the previous capacity when the step is zero
	 */
	private int growthStep;		
	
	/**
	 * Creates a new int-list capable of containing the given number 
	 * of elements without having to re-allocate its backing array. 
	 * @param initialCapacity the initial number of elements.
	 */
	private IntList(final int initialCapacity, final int growStep) {
		if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: "+
                                               initialCapacity);
        }
		this.elements = new int[initialCapacity];
		this.growthStep = 0;
	}

	/**
	 * Creates a new int-list with an initial capacity of ten;
	 * the given capacity is ignored.
	 * @param initialCapacity ignored.
	 */
	private IntList(final int initialCapacity) {
		this(10, 0);
	}	
	
	/**
	 * Creates a new int-list with default initial capacity (== 10).
	 */
	public IntList() {
		this(10);
	}

	/**
	 * Returns the element at the given index as an <code>int</code>.
	 * @param index the index of the element to return.
	 * @return Element of <code>int</code> type.
	 */
	public final int get(final int index) {
		// Only the upper bound is checked; a negative index fails in the array access itself.
		if (index >= this.size) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + this.size);
		}
		return this.elements[index];
	}

	/**
	 * Sets the element at the given index.
	 * @param index the index of the element to set.
	 * @param value the value to set.
	 */
	public final void set(final int index, final int value) {
		if (index >= this.size) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + this.size);
		}
		this.elements[index] = value;
	}

	/**
	 * newLength must be at least original.length, or the loop writes past the end of copy.
	 */
	private static int[] copyOf(final int[] original, final int newLength) {
        int[] copy = new int[newLength];
        for (int n = 0; n < original.length; ++n) {
        	copy[n] = original[n];
        }
        return copy;
    }
		
	/**
	 * Adjusts the list to contain the given number of elements.
	 * If the current size of the list is less than the given size
	 * the list grows to accommodate the element count; zeroes will 
	 * be inserted in new entries.
	 * @param size the new number of elements.
	 */
	public final void setSize(final int size) {
		if (size > this.size) {
			// Extend the list with zeroes.
			int cap = this.elements.length;
			// With a step of zero, capacity doubles. For example, capacity 10 becomes 20, and
			// setSize(25) then takes 25 because 20 falls short.
			if (size - cap > 0) {
				// Ensure backing array capacity.
				final int minCapacity = size;
				int newCapacity;
				if ((newCapacity = cap + (this.growthStep > 0 ? this.growthStep : cap)) - minCapacity < 0) {
					newCapacity = minCapacity;
				}
				// Capacity is capped near Integer.MAX_VALUE; a negative size at that point means
				// int overflow and is reported as OutOfMemoryError.
				final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;
				if (newCapacity - MAX_ARRAY_SIZE > 0) {
					if (minCapacity < 0) { 
						throw new OutOfMemoryError();
					}
					newCapacity = (minCapacity > MAX_ARRAY_SIZE) ?	Integer.MAX_VALUE : MAX_ARRAY_SIZE;
				}
				this.elements = copyOf(this.elements, newCapacity);				
			}
			// Initialize the elements with zeroes.
			for (int n = this.size; n < size; ++n) {
				this.elements[n] = 0;
			}
		} else {
			// Shrink the list to the new size. Do not
			// care about a trimmed backing array.
			for (int n = size; n < this.size; ++n) {
				this.elements[n] = 0;
			}
		}
		this.size = size;		
	}
}
