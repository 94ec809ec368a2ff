/*
 * Observer that refreshes a Canvas2 once an observed RemoteImageWidget reports state 2; other
 * states are ignored.
 */
package unnamed;

final class ForwardListener implements Callback {
    private final Canvas2 target;

    ForwardListener(Canvas2 target) {
        this.target = target;
    }

    public final void removeItem(Object item) {
        if (((RemoteImageWidget) item).getState() == 2) target.refresh();
    }
}
