/*
 * Walks an ObjectList's backing array from the front, stopping at ObjectList.sizeOf rather than at
 * the array length.
 */
package unnamed;

import java.util.Enumeration;

final class ObjectListEnumerator implements Enumeration {
	private int index;

	private final ObjectList list;

	ObjectListEnumerator(ObjectList objectList) {
		list = objectList;
		// Starts before the first slot because nextElement increments first, so the first call
		// reads index 0.
		index = -1;
	}

	public final Object nextElement() {
		index += 1;
		return ObjectList.elementsOf(list)[index];
	}

	public final boolean hasMoreElements() {
		if (index < ObjectList.sizeOf(list) - 1) {
			return true;
		}
		return false;
	}
}
