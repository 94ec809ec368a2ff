/*
 * Keeps values in insertion order, and all three changing or searching methods are synchronized on
 * the list. add updates only head and tail itself; the new node is built from the old tail and the
 * value. contains and remove walk from head and compare with equalsNullable, so null values can be
 * stored and found.
 */
package unnamed;

/** A doubly linked list of {@link ListNode}s, read with a {@link ListCursor}; also used as its own lock. */
public final class NodeList {
    /**
     * Package-visible, unlike tail, while cursors are built from the whole list.
     */
    ListNode head;
    private ListNode tail;

    public NodeList() {
    }

    public final synchronized void add(Object value) {
        ListNode node = new ListNode(this.tail, value);
        // head is set only for the first node; later adds only move tail.
        if (this.head == null) {
            this.head = node;
        }
        this.tail = node;
    }

    public final synchronized boolean contains(Object value) {
        for (ListNode node = this.head; node != null; node = node.next) {
            if (ListCursor.equalsNullable(node.value, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first matching node is unlinked; a value that is not present leaves the list as it
     * is.
     */
    public final synchronized void remove(Object value) {
        for (ListNode node = this.head; node != null; node = node.next) {
            if (ListCursor.equalsNullable(node.value, value)) {
                if (node.prev != null) {
                    node.prev.next = node.next;
                } else {
                    this.head = node.next;
                }
                if (node.next != null) {
                    node.next.prev = node.prev;
                } else {
                    this.tail = node.prev;
                }
                return;
            }
        }
    }

    /**
     * Not synchronized; it only builds a cursor over this list.
     */
    public final ListCursor cursor() {
        return new ListCursor(this);
    }
}
