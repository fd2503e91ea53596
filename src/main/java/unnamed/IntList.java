/*
 * Growable list of primitive ints backed by an array: add appends, removeAt always takes the front
 * element, indexOf searches linearly and toArray trims the storage to fit.
 */
package unnamed;

public final class IntList {
	private int[] items;
	private int capacity;
	private int growPercent = 75;
	private int size = 0;

	public IntList(int capacity) {
		this(capacity, 50);
	}

	private IntList(int capacity, int growPercent) {
		this.capacity = capacity;
		this.items = new int[this.capacity];
		this.growPercent = 50;
	}

	// always removes the first element; the index is not used
	public final int removeAt(int index) {
		if ((size <= 0) || (0 >= size)) {
			throw new IndexOutOfBoundsException("the index [" + 0 + "] is not"
					+ " valid for " + "this list with the size [" + size + "].");
		}

		int value = items[0];

		for (int i = 1; i < size; i++)
			items[(i - 1)] = items[i];

		size -= 1;
		// Clears the vacated tail slot after the shift.
		items[size] = 0;

		return value;
	}

	public final void add(int value) {
		if (size >= items.length) {
			// Grows by growPercent of the current length, by at least one slot: with 50, a length
			// of 4 becomes 6, while a length of 1 gives 1+0 and is bumped to 2.
			int newSize = items.length + items.length * growPercent / 100;

			if (newSize == items.length) {
				newSize++;
			}

			int[] newArray = new int[newSize];
			System.arraycopy(items, 0, newArray, 0, size);

			items = newArray;
		}

		items[size] = value;
		size++;
	}

	/**
	 * The returned array is the list's own storage trimmed to size, so changes to it show in the
	 * list, and the next add must reallocate.
	 */
	public final int[] toArray() {
		if (items.length != size) {
			int[] newArray = new int[size];
			System.arraycopy(items, 0, newArray, 0, size);
			items = newArray;
		}

		return items;
	}

	public final int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (items[i] == value) {
				return i;
			}
		}

		return -1;
	}
}
