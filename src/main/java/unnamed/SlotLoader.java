package unnamed;

/**
 * Live filter of a list: on each run() the list shows the items of its full state that pass the
 * filter, in a state of their own, or the full state again when the filter is empty.
 */
public final class SlotLoader {
    private Model list;
    private SearchFilter filter;
    private CacheSlot fullState;

    public SlotLoader(Model list, SearchFilter filter) {
        this.list = list;
        this.filter = filter;
    }

    public final void run() {
        if (this.list == null) {
            return;
        }
        if (this.fullState == null) {
            this.fullState = this.list.getListState();
        }
        ObjectList matches = this.filter.filterItems(this.fullState);
        if (matches == null) {
            showFullList();
        } else {
            this.list.setListState(new CacheSlot());
            this.list.replaceItems(matches);
        }
        BaseMidlet.displayCanvas.requestRepaint();
    }

    // release: the list is being disposed; it gets its full state back so that all items are released with it.
    public final void setActive(boolean release) {
        if (release) {
            showFullList();
            this.list = null;
            this.filter = null;
            this.fullState = null;
        }
    }

    private void showFullList() {
        if (this.fullState != null && this.list.getListState() != this.fullState) {
            this.list.setListState(this.fullState);
        }
    }
}
