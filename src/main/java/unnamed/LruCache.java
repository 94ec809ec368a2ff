/*
 * Bounded cache holding at most ten entries. A Hashtable holds the values, and a LinkedArrayList
 * keeps the keys with the most recently used first. get and put move a key to the front, and put
 * drops the tail key when full. Every method locks on store, and size counts the tracked keys.
 */
package unnamed;

import java.util.Hashtable;

public class LruCache implements Callback {
    protected Hashtable store;
    protected LinkedArrayList keys;
    private int capacity = 10;
    protected int size = 0;

    public LruCache() {
        // Both the list and the table start at 10, matching capacity.
        int initialCapacity = Math.min(10, 100);
        this.keys = new LinkedArrayList(initialCapacity);
        this.store = new Hashtable(initialCapacity);
    }

    public Object get(Object key) {
        synchronized (this.store) {
            // A null result means the key is absent; otherwise the key is removed and re-added at
            // the front.
            if (this.keys.removeElement(key) == null) {
                return null;
            }
            this.keys.addFirst(key);
            return this.store.get(key);
        }
    }

    public void put(Object key, Object value) {
        synchronized (this.store) {
            // Only a new key changes size or evicts. With 10 keys held, adding an 11th removes the
            // tail key; replacing an existing key keeps size at 10.
            if (this.keys.removeElement(key) == null) {
                if (this.size >= this.capacity) {
                    // evict the least recently used key
                    Object oldKey = this.keys.removeLast();
                    this.store.remove(oldKey);
                } else {
                    this.size++;
                }
            }
            this.store.put(key, value);
            this.keys.addFirst(key);
        }
    }

    /**
     * Looks only at the table and does not change the key order.
     */
    public final boolean containsKey(Object key) {
        boolean found;
        synchronized (this.store) {
            found = this.store.containsKey(key);
        }
        return found;
    }

    public void remove(Object key) {
        synchronized (this.store) {
            if (this.keys.removeElement(key) != null) {
                this.store.remove(key);
                // size drops only when the key was actually tracked.
                this.size--;
            }
        }
    }

    public final void clear() {
        synchronized (this.store) {
            this.keys.clear();
            this.store.clear();
            this.size = 0;
        }
    }
}
