/*
 * Forward cursor over a NodeList, plus static equality helpers that treat two nulls as equal.
 */
package unnamed;

public final class ListCursor {

	private NodeList list;

	private ListNode node;

	public ListCursor() {
	}

	public static final boolean equalsNullable(final Object object1,
			final Object object2) {
		return object1 == object2 || object1 == null && object2 == null
				|| object1 != null && object1.equals(object2);
	}

	public static final boolean equalsIgnoreCaseNullable(
			final String iStringA, final String iStringB) {
		return iStringA == iStringB || iStringA == null && iStringB == null
				|| iStringA != null && iStringA.equalsIgnoreCase(iStringB);
	}

	ListCursor(final NodeList list) {
		this.list = list;
	}

	final synchronized boolean isClosed() {
		return false;
	}

	/**
	 * The first call starts at head, and each later call moves to the next node. Null marks the
	 * end, and the call after that starts again at head. A stored null value cannot be told apart
	 * from the end.
	 */
	public final synchronized Object nextValue() {
		if (this.node == null) {
			this.node = list.head;
		} else {
			this.node = this.node.next;
		}
		if (this.node == null) {
			return null;
		}
		return this.node.value;
	}
}
