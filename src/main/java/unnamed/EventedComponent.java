/*
 * Base screen that counts every pointer position as inside itself and has an empty refresh.
 */
package unnamed;

public abstract class EventedComponent
extends BaseScreen3
implements Refreshable {
    public final void register() {
        DisplayCanvas.getInstance().removeScreen((Refreshable) this);
    }

    @Override
    public final boolean containsPoint(int n, int n2) {
        return true;
    }

    public final void refresh() {
    }
}
