package unnamed;

/**
 * Append-only growable list of strings.
 */
public final class StringList {
	private String[] items;
	
	/**
	 * Number of elements (items)
	 */
	private int size;

	private int capacityIncrement;

	/**
	 * Constructs an empty list with the specified initial capacity.
	 * The capacity increment is always set to 0.
	 *
	 * @param initialCapacity  the initial capacity of the list
	 * @param capacityIncrement  ignored
	 */
	
	private StringList(int initialCapacity, int capacityIncrement) {
		super();
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: " +
					initialCapacity);
		}
		this.items = new String[initialCapacity];
		// An increment of 0 makes every growth double the capacity.
		this.capacityIncrement = 0;
	}

	/**
	 * Constructs an empty list with a capacity of 10; the argument is ignored.
	 *
	 * @param   initialCapacity   ignored
	 */
	private StringList(int initialCapacity) {
		this(10, 0);
	}

	/**
	 * Constructs an empty list.
	 */
	public StringList() {
		this(10);
	}
	
	public final int getSize() {
		return size;
	}

	public final String getItem(int index) {
		// Only the upper bound is checked here. A negative index fails at the array access
		// instead.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		}

		return items[index];
	}
	
	/**
	 * Appends the specified element to the end of this List.
	 *
	 * @param obj element to be appended to this List.
	 * @return always <tt>true</tt>
	 */
	public final boolean add(String obj) {
		int minCapacity = size + 1;
		
		// Compares by subtraction so that an overflowed size still triggers growth.
		if (minCapacity - items.length > 0) {
			// Grow the backing array
			items = copyArray(items, newCapacity(minCapacity));
		}
		
		items[size++] = obj;

		return true;
	}
	
	private int newCapacity(int minCapacity) {
		// overflow-conscious code
		
		int oldCapacity = items.length;
		// Doubles the capacity. For example, 10 becomes 20.
		int newCapacity = oldCapacity + ((capacityIncrement > 0) ?
											capacityIncrement :
											oldCapacity);

		// Covers the case where doubling is not enough, such as a zero-length array.
		if (newCapacity - minCapacity < 0) {
			newCapacity = minCapacity;
		}

		// Keeps the capacity at most Integer.MAX_VALUE - 8 unless more is required.
		if (newCapacity - (Integer.MAX_VALUE - 8) > 0) {
			newCapacity = hugeCapacity(minCapacity);
		}
		
		return newCapacity;
	}

	private static int hugeCapacity(int minCapacity) {
		// A negative value means size + 1 overflowed.
		if (minCapacity < 0) { // overflow
			throw new OutOfMemoryError();
		}
		return (minCapacity > Integer.MAX_VALUE - 8) ?
				Integer.MAX_VALUE :
				Integer.MAX_VALUE - 8;
	}

	/**
	 * Slots past the source length are left null.
	 */
	private static String[] copyArray(String[] source, int newLength) {
		String[] tmp = new String[newLength];
		for (int i = 0; i < source.length; ++i) {
			tmp[i] = source[i];
		}
		return tmp;
	}
}
