/*
 * Enumerates the items of a FocusManager's node vector by index. It reads the live vector, so
 * nodes added during the walk are also returned. FocusManager uses it to build its default
 * hit-test order.
 */
package unnamed;

import java.util.Enumeration;

final class FocusEnumerator
implements Enumeration {
    private int index;
    private final FocusManager manager;

    FocusEnumerator(FocusManager manager) {
        this.manager = manager;
        this.index = 0;
    }

    @Override
    public final boolean hasMoreElements() {
        if (this.index < FocusManager.getNodes(this.manager).size()) {
            return true;
        }
        return false;
    }

    @Override
    public final Object nextElement() {
        return ((FocusNode)FocusManager.getNodes(this.manager).elementAt(this.index++)).item;
    }
}
