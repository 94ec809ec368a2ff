/*
 * Hashtable that can also queue keys: putTracked appends the key to a FIFO list, and pollKey
 * returns keys oldest first without removing their entries. remove and clear keep the list in
 * step, and the list is dropped whenever it empties.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class OrderedHashtable extends Hashtable
{
    private Vector trackedKeys = null;

    public final Object putTracked(Object key, Object value, boolean tracked)
    {
        Object o = super.put(key, value);

        if (tracked) {
            if (trackedKeys == null) {
                trackedKeys = new Vector();
            }
            // A key put tracked twice is queued twice; remove drops only its first queued copy.
            trackedKeys.addElement(key);
        }

        return o;
    }

    public final Object remove(Object key)
    {
        Object o = super.remove(key);

        if (trackedKeys != null) {
            trackedKeys.removeElement(key);
            if (trackedKeys.size() == 0) {
                trackedKeys = null;
            }
        }

        return o;
    }

    public final void clear()
    {
        super.clear();
        trackedKeys = null;
    }

    public final Object pollKey()
    {
        Object currentKey;

        if (trackedKeys == null) {
            return null;
        }

        currentKey = trackedKeys.elementAt(0);
        trackedKeys.removeElementAt(0);
        if (trackedKeys.size() == 0) {
            trackedKeys = null;
        }
        return currentKey;
    }
}
