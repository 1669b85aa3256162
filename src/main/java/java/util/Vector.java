/*
 * A growable array of object references: elementCount marks the used prefix of elementData, and
 * slots past it are kept null, since new arrays start null and removals null what they drop.
 * Adding or inserting grows the array through ensureCapacity, by capacityIncrement when positive
 * and otherwise by doubling. Most methods synchronize on the vector. The enumeration reads the
 * live fields without locking, so changes made while it is in use show through it.
 */
package java.util;

public class Vector {
	private static final int INITIAL_CAPACITY = 10;
	private static final int DEFAULT_CAPACITY_INCREMENT = 0;
	
	protected int elementCount;
	protected Object[] elementData;
	protected int capacityIncrement;

	public Vector() {
		this(INITIAL_CAPACITY, DEFAULT_CAPACITY_INCREMENT);
	}

	public Vector(int initialCapacity) {
		this(initialCapacity, DEFAULT_CAPACITY_INCREMENT);
	}

	public Vector(int initialCapacity, int capacityIncrement) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException();
		}
		elementCount = 0;
		elementData = new Object[initialCapacity];
		this.capacityIncrement = capacityIncrement;
	}

	public synchronized void addElement(Object obj) {
		// Growth happens only when the array is full, so a full default vector of 10 asks for 11
		// and ends up with capacity 20.
		if (elementCount >= elementData.length) {
			ensureCapacity(elementCount + 1);
		}
		elementData[elementCount++] = obj;
	}

	public int capacity() {
		return elementData.length;
	}

	public boolean contains(Object obj) {
		return indexOf(obj) >= 0;
	}

	public synchronized void copyInto(Object[] array) {
		System.arraycopy(elementData, 0, array, 0, elementCount);
	}

	public synchronized Object elementAt(int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(Integer.toString(index)
					+ ">=" + elementCount);
		}
		return elementData[index];
	}

	public synchronized Enumeration elements() {
		return new Enumeration() {
			int index = 0;

			public boolean hasMoreElements() {
				return (index < elementCount);
			}

			public Object nextElement() {
				if (index >= elementCount) {
					throw new NoSuchElementException("End Of Enumeration");
				}
				return elementData[index++];
			}
		};
	}

	public synchronized void ensureCapacity(int minCapacity) {
		if (minCapacity > elementData.length) {
			int oldCapacity = elementData.length;
			Object[] oldData = elementData;
			// Example: capacity 10 with increment 0 becomes 20, and with increment 3 becomes 13.
			// If that is still below minCapacity, minCapacity is used instead, so a zero-capacity
			// vector asked for 1 gets capacity 1 rather than staying at 0.
			int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement)
					: (oldCapacity * 2);
			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}
			elementData = new Object[newCapacity];
			// Only the first elementCount slots are copied; the rest of the new array starts null.
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	public synchronized Object firstElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException("Empty Vector");
		}
		return elementData[0];
	}

	private void increaseCapacity() {
		int oldCapacity = elementData.length;
		int newCapacity;
		if (capacityIncrement == 0) {
			newCapacity = oldCapacity * 2;
		} else {
			newCapacity = oldCapacity + capacityIncrement;
		}
		ensureCapacity(newCapacity);
	}

	public int indexOf(Object element) {
		return indexOf(element, 0);
	}

	/**
	 * Null is matched by identity, and other values by calling equals on the argument. The scan
	 * runs from index up to elementCount - 1, so a start at or past elementCount returns -1.
	 */
	public synchronized int indexOf(Object element, int index) {
		int i;
		if (element == null) {
			for (i = index; i < elementCount; i++) {
				if (elementData[i] == null) {
					return i;
				}
			}
			return -1;
		} else {
			for (i = index; i < elementCount; i++) {
				if (element.equals(elementData[i])) {
					return i;
				}
			}
			return -1;
		}
	}

	public synchronized void insertElementAt(Object obj, int index) {
		if (index > elementCount || index < 0) {
			throw new ArrayIndexOutOfBoundsException("invalid index");
		}
		if (elementCount >= elementData.length) {
			ensureCapacity(elementCount + 1);
		}
		// Shifts slots index through elementCount - 1 up by one before writing. When index equals
		// elementCount, zero elements are copied and the call acts as an append.
		System.arraycopy(elementData, index, elementData, index + 1,
				elementCount - index);
		elementData[index] = obj;
		++elementCount;
	}

	public boolean isEmpty() {
		return elementCount == 0;
	}

	public synchronized Object lastElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException("no element");
		}
		return elementData[elementCount - 1];
	}

	public int lastIndexOf(Object element) {
		// On an empty vector the search starts at -1, so neither loop runs and -1 is returned.
		return lastIndexOf(element, elementCount - 1);
	}

	public synchronized int lastIndexOf(Object element, int index) {
		int i;
		if (index >= elementCount) {
			throw new IndexOutOfBoundsException();
		}
		if (element == null) {
			for (i = index; i >= 0; i--) {
				if (elementData[i] == null) {
					return i;
				}
			}
			return -1;
		} else {
			for (i = index; i >= 0; i--) {
				if (element.equals(elementData[i])) {
					return i;
				}
			}
			return -1;
		}
	}

	public synchronized void removeAllElements() {
		for (int i = 0; i < elementCount; i++) {
			elementData[i] = null;
		}
		elementCount = 0;
	}

	public synchronized boolean removeElement(Object obj) {
		int index = indexOf(obj);
		if (index >= 0) {
			removeElementAt(index);
			return true;
		}
		return false;
	}

	public synchronized void removeElementAt(int index) {
		if (index < 0 || index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException("invalid index");
		} else if (index == (elementCount - 1)) {
			elementData[index] = null;
		} else {
			// Example: with 5 elements, removing index 1 copies elements 2 through 4 (three of
			// them) down one slot. It then nulls slot 4, so the array keeps no stale reference.
			System.arraycopy(elementData, index + 1, elementData, index,
					elementCount - index - 1);
			elementData[elementCount - 1] = null;
		}
		--elementCount;
	}

	public synchronized void setElementAt(Object obj, int index) {
		if (index < 0 || index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException("invalid index");
		}
		elementData[index] = obj;
	}

	/**
	 * When growing, the newly counted slots are already null; when shrinking, the dropped slots
	 * are nulled first.
	 */
	public synchronized void setSize(int newSize) {
		if (newSize > elementCount) {
			if (newSize > elementData.length) {
				ensureCapacity(newSize);
			}
		} else {
			for (int i = newSize; i < elementCount; i++) {
				elementData[i] = null;
			}
		}
		elementCount = newSize;
	}

	public int size() {
		return elementCount;
	}

	/**
	 * Builds output such as "[a, b]" using String.valueOf on each element, so a null element
	 * prints as "null" and an empty vector gives "[]".
	 */
	public synchronized String toString() {
		String s = new String("[");
		for (int i = 0; i < elementCount; i++) {
			s += String.valueOf(elementData[i]);
			if (i != (elementCount - 1)) {
				s += ", ";
			}
		}
		return s += "]";
	}

	public synchronized void trimToSize() {
		// Shrinks the array to exactly elementCount, which can be zero; a later add then grows it
		// through ensureCapacity's minimum rule.
		if (elementCount != elementData.length) {
			Object[] oldData = elementData;
			elementData = new Object[elementCount];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

}
