/*
 * Enumeration with no elements: hasMoreElements always returns false and nextElement returns null.
 */
package unnamed;

import java.util.Enumeration;

final class EmptyEnumeration implements Enumeration {
    public final Object nextElement() {
        return null;
    }

    public final boolean hasMoreElements() {
        return false;
    }
}
