/*
 * Keeps its elements in a circular array: head is the slot of the first element, count is how many
 * are stored, and element i lives at (head + i) % elements.length. Both add methods call
 * ensureCapacity first, which doubles the array when it is full and copies the elements in order
 * from slot 0. Removals set the freed slot to null so the array holds no stale references.
 * Removing from an empty list returns null, so a null result cannot tell an empty list from a
 * stored null.
 */
package unnamed;

/** An array-backed double-ended queue (a ring buffer that grows when full). */
public final class LinkedArrayList {
    private Object[] elements;
    private int head;
    private int count;

    public LinkedArrayList(int initialCapacity) {
        // At least one slot is needed: with length 0 the index arithmetic would divide by zero and
        // doubling would still give 0.
        this.elements = new Object[Math.max(1, initialCapacity)];
        this.head = 0;
        this.count = 0;
    }

    public final int size() {
        return this.count;
    }

    public final boolean isEmpty() {
        return this.count == 0;
    }

    public final void clear() {
        for (int i = 0; i < this.count; i++) {
            this.elements[(this.head + i) % this.elements.length] = null;
        }
        this.head = 0;
        this.count = 0;
    }

    public final void addFirst(Object o) {
        ensureCapacity();
        // Adding the length before the modulo keeps the index non-negative: with head 0 and length
        // 4 this gives (0 - 1 + 4) % 4 = 3, where -1 % 4 alone would be -1.
        this.head = (this.head - 1 + this.elements.length) % this.elements.length;
        this.elements[this.head] = o;
        this.count++;
    }

    public final void addLast(Object o) {
        ensureCapacity();
        // This is the slot just past the last element, e.g. head 3, count 2, length 4 gives (3 +
        // 2) % 4 = 1.
        this.elements[(this.head + this.count) % this.elements.length] = o;
        this.count++;
    }

    public final Object removeFirst() {
        if (this.count == 0) {
            return null;
        }
        Object o = this.elements[this.head];
        this.elements[this.head] = null;
        this.head = (this.head + 1) % this.elements.length;
        this.count--;
        return o;
    }

    public final Object removeLast() {
        if (this.count == 0) {
            return null;
        }
        // The last element's slot, e.g. head 3, count 2, length 4 gives (3 + 2 - 1) % 4 = 0.
        int last = (this.head + this.count - 1) % this.elements.length;
        Object o = this.elements[last];
        this.elements[last] = null;
        this.count--;
        return o;
    }

    // Removes the first element equal to o; returns the removed element, or null when there is none.
    public final Object removeElement(Object o) {
        for (int i = 0; i < this.count; i++) {
            int at = (this.head + i) % this.elements.length;
            Object e = this.elements[at];
            if (e == o || (e != null && e.equals(o))) {
                // Shifts every later element one slot toward the head, which costs time linear in
                // the size, and then clears the slot that was last.
                for (int j = i; j < this.count - 1; j++) {
                    this.elements[(this.head + j) % this.elements.length] = this.elements[(this.head + j + 1) % this.elements.length];
                }
                this.elements[(this.head + this.count - 1) % this.elements.length] = null;
                this.count--;
                return e;
            }
        }
        return null;
    }

    private void ensureCapacity() {
        if (this.count < this.elements.length) {
            return;
        }
        // The copy unrolls the ring: length 2, head 1, slots [b, a] become [a, b, null, null] with
        // head 0.
        Object[] grown = new Object[this.elements.length * 2];
        for (int i = 0; i < this.count; i++) {
            grown[i] = this.elements[(this.head + i) % this.elements.length];
        }
        this.elements = grown;
        this.head = 0;
    }
}
