/*
 * Yields only those listeners of an owning Handle that are instances of a given class, reading the
 * owner's listener Vector once at construction. hasMoreElements does the filtering and parks each
 * match in nextItem.
 */
package unnamed;

import java.util.Enumeration;

final class FilteredEnumeration implements Enumeration {
    private Enumeration source;
    private Object nextItem;
    private final Class type;
    private final Handle owner;

    FilteredEnumeration(Handle owner, Class type) {
        this.owner = owner;
        this.type = type;
        this.source = this.owner.listeners.elements();
    }

    /**
     * Does not advance: it returns what the last hasMoreElements call found, so each call must
     * follow a hasMoreElements that returned true.
     */
    public final Object nextElement() {
        if (null == nextItem && !hasMoreElements())
            throw new RuntimeException();

        return nextItem;
    }

    public final boolean hasMoreElements() {
        while (source.hasMoreElements()) {
            nextItem = source.nextElement();

            if (type.isInstance(nextItem)) {
                return true;
            }
        }

        nextItem = null;
        return false;
    }
}
