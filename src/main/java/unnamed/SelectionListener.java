/*
 * Callback that refreshes the target canvas when a remote image widget reaches state 2, using a
 * width refresh if built reversed.
 */
package unnamed;

final class SelectionListener implements Callback {
    private final boolean reversed;
    private final Canvas2 target;

    SelectionListener(boolean reverse, Canvas2 target) {
        reversed = reverse;
        this.target = target;
    }

    public final void removeItem(Object item) {
        if (((RemoteImageWidget) item).getState() == 2) {
            if (reversed) target.refreshWidth();
            else target.refresh();
        }
    }
}
