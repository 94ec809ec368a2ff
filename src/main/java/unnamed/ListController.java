/*
 * Abstract container that shows an ItemSelector as its overlay and loads items asynchronously. On
 * success the item is shown and selected; on failure pendingIndex is reselected.
 */
package unnamed;

public abstract class ListController extends Container2 {
    protected ItemSelector list;
    protected int pendingIndex = 0;

    {
        new Object();
    }

    public ListController() {
    }

    public final void setList(ItemSelector selector) {
        selector.getVisibleCount();
        this.list = selector;
        super.setOverlay((short) 0, this.list, true);
    }

    protected abstract void onSelectionChanged();

    public final void loadItem(ScreenBase screen, int index) {
        // Creating a callback tied to this controller instance
        SelectionCallback cb2 = new SelectionCallback(this);

        // ItemProducer is the background work, ItemLoadCallback is the success callback and
        // SelectionCallback is the error callback. Because silent is true, a load requested while
        // another is running is dropped. Mode 2 pushes busy on the controller.
        enqueueWithError(null, new ItemProducer(this, screen, index), new ItemLoadCallback(this, screen, index), cb2, null, true, (byte) 2);
    }
}
