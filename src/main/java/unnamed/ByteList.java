package unnamed;

/**
 * Byte buffer whose logical size can be set directly. Bytes inside the size are always zeroed when
 * they are exposed.
 */
public final class ByteList {
	
	private byte[] bytes;

	/**
	 * The number of elements the list contains.
	 */
	private int size;

	private int capacityIncrement;

	/**
	 * Constructs an empty list with the specified initial capacity.
	 * The capacity increment is always set to 0.
	 *
	 * @param   initialCapacity   the initial capacity of the list
	 * @param   capacityIncrement    ignored
	 */
	private ByteList(int initialCapacity, int capacityIncrement) {
		super();
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		this.bytes = new byte[initialCapacity];
		this.capacityIncrement = 0;
	}

	/**
	 * Constructs an empty list with a capacity of 10; the argument is ignored.
	 *
	 * @param   initialCapacity   ignored
	 */
	private ByteList(int initialCapacity) {
		this(10, 0);
	}

	/**
	 * Constructs an empty list.
	 */
	public ByteList() {
		this(10);
	}
	
	public final byte getByte(int index) {
		// Only the upper bound is checked. A negative index fails at the array access.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		}

		return bytes[index];
	}
	
	public final void setByte(int index, byte value) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		}

		bytes[index] = value;
	}
	
	private static byte[] copyBytes(byte[] bt, int newlen) {
		byte[] tmp = new byte[newlen];
		for (int i = 0; i < bt.length; ++i) {
			tmp[i] = bt[i];
		}
		return tmp;
	}
	
	/**
	 * Grows with the same doubling rule as StringList. For example, size 10 and capacity 10 with
	 * setSize(15) gives capacity 20, and bytes 10..14 are zeroed.
	 */
	public final void setSize(int newSize) {
		int i;
		if (newSize > size) {
			int minCapacity = newSize;
			
			int oldCapacity, newCapacity;
			
			if (minCapacity - bytes.length > 0) {
				oldCapacity = bytes.length;
				newCapacity = oldCapacity + ((capacityIncrement > 0) ?
													 capacityIncrement :
													 oldCapacity);

				if (newCapacity - minCapacity < 0) {
					newCapacity = minCapacity;
				}

				if (newCapacity - (Integer.MAX_VALUE - 8) > 0) {
					newCapacity = hugeCapacity(minCapacity);
				}

				bytes = copyBytes(bytes, newCapacity);
			}
			
			for (i = size; i < newSize; ++i) {
				bytes[i] = 0;
			}

		} else {
			// Clears the cut-off tail so that regrowing never exposes old values.
			for (i = newSize; i < size; ++i){
				bytes[i] = 0;
			}
		}

		size = newSize;
	}
	
	private static int hugeCapacity(int minCapacity) {
		if (minCapacity < 0) { // overflow
			throw new OutOfMemoryError();
		}
		return (minCapacity > Integer.MAX_VALUE - 8) ?
				Integer.MAX_VALUE :
				Integer.MAX_VALUE - 8;
	}
}
