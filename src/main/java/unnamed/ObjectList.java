/*
 * Keeps objects in a growable array: elements holds the items in slots 0 to size-1, add and insert
 * grow it through ensureCapacity when it is full, and removals shift later items left and null the
 * freed slot. Lookups, equals and hashCode compare items with their own equals and hashCode. copy
 * duplicates the list and copies any item that is Copyable.
 */
package unnamed;

import java.util.Enumeration;

public final class ObjectList implements Copyable, SortableList {
	/**
	 * Backing array; its length is the capacity, and slots from size onward are null or unused.
	 */
	private Object[] elements;

	private int size;

	public ObjectList() {
		this(10);
	}

	/**
	 * The argument is the starting capacity, not an element count, and the list starts empty; with
	 * 0, the first add grows it to 1.
	 */
	public ObjectList(int size) {
		elements = new Object[size];
		this.size = 0;
	}

	public final boolean contains(Object object) {
		if (indexOf(object) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * A null argument is never looked up and always gives -1.
	 */
	public final int indexOf(Object object) {
		if (object == null) {
			return -1;
		}
		for (int i = 0; i < size; i++) {
			if (elements[i].equals(object))
				return i;
		}
		return -1;
	}

	public final Object get(int index) {
		return elements[index];
	}

	/**
	 * Neither last nor first checks size, so on an empty list last reads index -1 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Object last() {
		return elements[size - 1];
	}

	public final Object first() {
		return elements[0];
	}

	/**
	 * Shifts later items left one place and nulls the old last slot, so the array keeps no
	 * leftover reference.
	 */
	public final Object removeAt(int index) {
		Object result = elements[index];
		for (int i = index + 1; i < size; i++)
			elements[(i - 1)] = elements[i];
		size -= 1;
		elements[size] = null;
		return result;
	}

	/**
	 * Removes only the first equal item and returns false when nothing matches.
	 */
	public final boolean remove(Object object) {
		int index = -1;
		for (int i = 0; i < size; i++) {
			if (elements[i].equals(object)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return false;
		}
		for (int i = index + 1; i < size; i++)
			elements[(i - 1)] = elements[i];
		size -= 1;
		elements[size] = null;
		return true;
	}

	public final void clear() {
		for (int i = 0; i < size; i++) {
			elements[i] = null;
		}
		size = 0;
	}

	public final int size() {
		return size;
	}

	public final void add(Object paramObject) {
		if (size >= elements.length)
			ensureCapacity();
		elements[size] = paramObject;
		size += 1;
	}

	/**
	 * Items from index onward move right one place; an index equal to size appends.
	 */
	public final void insert(int index, Object object) {
		if (size >= elements.length) {
			ensureCapacity();
		}
		for (int i = size; i > index; i--)
			elements[i] = elements[(i - 1)];
		elements[index] = object;
		size += 1;
	}

	/**
	 * Replaces the item in place and returns the old one; size is unchanged.
	 */
	public final Object set(int paramInt, Object paramObject) {
		Object result = elements[paramInt];
		elements[paramInt] = paramObject;
		return result;
	}

	/**
	 * Replaces the backing array with a copy exactly as long as the input, so the next add has to
	 * grow it.
	 */
	public final void setAll(Object[] paramArrayOfObject) {
		elements = new Object[paramArrayOfObject.length];
		System.arraycopy(paramArrayOfObject, 0, elements, 0,
				paramArrayOfObject.length);
		size = paramArrayOfObject.length;
	}

	public final String toString() {
		StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(" {\n");
		for (int i = 0; i < size; i++) {
			result.append(elements[i].toString());
			result.append(" ,\n");
		}
		result.append('}');
		return result.toString();
	}

	public final Object[] toArray() {
		Object[] result = new Object[size];
		System.arraycopy(elements, 0, result, 0, size);
		return result;
	}

	/**
	 * arraycopy throws ArrayStoreException if any item is not a String.
	 */
	public final String[] toStringArray() {
		String[] result = new String[size];
		System.arraycopy(elements, 0, result, 0, size);
		return result;
	}

	public final boolean isEmpty() {
		if (size <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * The copy's capacity equals size; Copyable items are copied through their copy method, and
	 * other items are shared by both lists.
	 */
	public final Object copy() {
		ObjectList cloned = new ObjectList(size);
		Object[] newElements = cloned.elements;
		cloned.size = size;
		for (int i = size - 1; i >= 0; i--) {
			newElements[i] = elements[i];
			if ((newElements[i] instanceof Copyable)) {
				newElements[i] = ((Copyable) newElements[i]).copy();
			}
		}
		return cloned;
	}

	public final Enumeration enumerate() {
		return new ObjectListEnumerator(this);
	}

	/**
	 * Mixes in size and then each item's hash with factor 31 and adds 93, so lists holding equal
	 * items in the same order hash alike, consistent with equals.
	 */
	public final int hashCode() {
		int result = 1;
		Object[] tempElements = elements;
		int tempSize = size;
		result = 31 * result + tempSize;
		for (int i = 0; i < tempSize; i++) {
			result = 31 * result + tempElements[i].hashCode();
		}
		result = 93 + result;
		return result;
	}

	/**
	 * Capacity is ignored; only the class, the size and the items in order count.
	 */
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		ObjectList other = (ObjectList) o;
		if (size != other.size) {
			return false;
		}
		for (int i = 0; i < size; i++) {
			if (!elements[i].equals(other.elements[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * There is no size check, so any index below the capacity is accepted.
	 */
	public final void swap(int index0, int index1) {
		Object temp = elements[index0];
		elements[index0] = elements[index1];
		elements[index1] = temp;
	}

	/**
	 * A null list is ignored; when capacity is too small, the new array is exactly this size plus
	 * the other list's size, with no spare room.
	 */
	public final void addAll(ObjectList list) {
		if (list == null) {
			return;
		}
		int newSize = size + list.size;
		if (newSize > elements.length) {
			Object[] newArray = new Object[newSize];
			System.arraycopy(elements, 0, newArray, 0, size);
			System.arraycopy(list.elements, 0, newArray, size, list.size);
			elements = newArray;
		} else {
			System.arraycopy(list.elements, 0, elements, size, list.size);
		}
		size = newSize;
	}

	/**
	 * Returns the backing array itself, not a copy, so writes go into the list, and the slots past
	 * size are included.
	 */
	public final Object[] getElements() {
		return elements;
	}

	/**
	 * New capacity is old + 1.4×old + 1, truncated: 10 gives 25, 25 gives 61, and 0 gives 1.
	 */
	private void ensureCapacity() {
		int newCapacity = elements.length;
		newCapacity += (int) (1.4F * newCapacity) + 1;
		Object[] newList = new Object[newCapacity];
		System.arraycopy(elements, 0, newList, 0, size);
		elements = newList;
	}

	/**
	 * Give package code direct access to the backing array and the count without copying.
	 */
	static Object[] elementsOf(ObjectList list) {
		return list.elements;
	}

	static int sizeOf(ObjectList list) {
		return list.size;
	}
}
