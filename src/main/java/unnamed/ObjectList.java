/*
 * A growable array of objects. add and insertAt shift the tail one place right and grow the array
 * when it is full, removeAt shifts it left and clears the freed slot, and indexOf, which remove
 * and contains build on, compares by identity or equals. get returns null out of range, while set
 * and removeAt throw through check.
 */
package unnamed;

public final class ObjectList {
	private Object[] items;
	private int size = 0;

	public ObjectList() {
		this(10);
	}

	public ObjectList(int capacity) {
		// A zero or negative capacity becomes 1.
		this.items = new Object[capacity > 0 ? capacity : 1];
	}

	public final void add(Object value) {
		insertAt(size, value);
	}

	public final void insertAt(int index, Object value) {
		if (size >= items.length) {
			// Grows by half plus one, so a full array of 10 becomes 16, and one of 1 becomes 2.
			Object[] newArray = new Object[items.length + items.length / 2 + 1];
			System.arraycopy(items, 0, newArray, 0, size);
			items = newArray;
		}
		// index must lie in 0..size; insertAt does not call check, because index == size is the
		// append that add uses.
		System.arraycopy(items, index, items, index + 1, size - index);
		items[index] = value;
		size++;
	}

	/** the element at index, null past either end */
	public final Object get(int index) {
		return index < 0 || index >= size ? null : items[index];
	}

	private void check(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + size + "].");
		}
	}

	public final void set(int index, Object value) {
		check(index);
		items[index] = value;
	}

	public final Object removeAt(int index) {
		check(index);
		Object value = items[index];
		System.arraycopy(items, index + 1, items, index, size - index - 1);
		size--;
		// Clears the old last slot so the array keeps no reference to the moved element.
		items[size] = null;
		return value;
	}

	public final boolean remove(Object value) {
		int index = indexOf(value);
		if (index == -1) {
			return false;
		}
		removeAt(index);
		return true;
	}

	public final int indexOf(Object value) {
		for (int i = 0; i < size; i++) {
			// The identity test lets a null value find a null element; otherwise the value's
			// equals decides.
			if (items[i] == value || (value != null && value.equals(items[i]))) {
				return i;
			}
		}
		return -1;
	}

	public final boolean contains(Object value) {
		return indexOf(value) != -1;
	}

	public final void clear() {
		// Only the used slots are cleared; the array keeps its grown capacity.
		for (int i = 0; i < size; i++) {
			items[i] = null;
		}
		size = 0;
	}

	public final int size() {
		return size;
	}
}
