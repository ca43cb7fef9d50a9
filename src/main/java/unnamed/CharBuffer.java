/*
 * A growable char array whose logical length changes only through setLength, and charAt and
 * setCharAt reach only indices below that length. Growing reallocates when the array is too small
 * and zero-fills the newly exposed slots. Shrinking zeroes the dropped tail, so a later grow
 * starts clean.
 */
package unnamed;

public final class CharBuffer {
	private char[] chars;
	private int count;
	private int expansion;

	/**
	 * Rejects a negative capacity; the public constructor always arrives here with 10.
	 */
	private CharBuffer(int initialCapacity, int cap) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException(
					(new StringBuffer().append("Illegal Capacity: ")).append(
							initialCapacity).toString());
		} else {
			chars = new char[initialCapacity];
			expansion = 0;
			return;
		}
	}

	private CharBuffer(int capacity) {
		this(10, 0);
	}

	public CharBuffer() {
		this(10);
	}

	public final int length() {
		return count;
	}

	public final char charAt(int i) {
		if (i >= count) {
			throw new ArrayIndexOutOfBoundsException((new StringBuffer())
					.append(i).append(" >= ").append(count).toString());
		} else {
			return chars[i];
		}
	}

	public final void setCharAt(int i, char c) {
		if (i >= count) {
			throw new ArrayIndexOutOfBoundsException((new StringBuffer())
					.append(i).append(" >= ").append(count).toString());
		} else {
			chars[i] = c;
			return;
		}
	}

	/**
	 * Copies every element of original into the front of a zeroed array of newLength; callers pass
	 * a newLength no smaller than original.length.
	 */
	private static char[] copyOf(char original[], int newLength) {
		char copy[] = new char[newLength];
		int i = 0;
		do {
			if (i >= original.length) {
				break;
			}
			copy[i] = original[i];
			i++;
		} while (true);
		return copy;
	}

	public final void setLength(int newLength) {
		if (newLength > count) {
			int required = newLength;
			int shortfall = newLength - chars.length;
			if (shortfall > 0) {
				// grow by the expansion step (or double), capped near Integer.MAX_VALUE
				int minCapacity = required;
				int oldCapacity = chars.length;
				int base = oldCapacity;
				int growth = expansion <= 0 ? oldCapacity : expansion;
				int newCapacity;
				// Since expansion stays 0 this doubles the array, falling back to the exact
				// request when doubling is short: capacity 10 with setLength(15) gives 20, and
				// with setLength(25) gives 25. The subtraction form still compares correctly if
				// the sum overflows.
				if ((newCapacity = base + growth) - minCapacity < 0) {
					newCapacity = minCapacity;
				}
				if (newCapacity - 0x7ffffff7 > 0) {
					int requested = minCapacity;
					if (minCapacity < 0) {
						throw new OutOfMemoryError();
					}
					if (requested > 0x7ffffff7) {
						newCapacity = 0x7fffffff;
					} else {
						newCapacity = 0x7ffffff7;
					}
				}
				chars = copyOf(chars, newCapacity);
			}
			for (int j = count; j < newLength; j++) {
				chars[j] = '\0';
			}

		} else {
			for (int l = newLength; l < count; l++) {
				chars[l] = '\0';
			}

		}
		count = newLength;
	}
}
