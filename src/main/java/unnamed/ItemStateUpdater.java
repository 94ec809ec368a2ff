/*
 * Trims and warms up list items around a visible index range after scrolling. update stores the
 * range and direction in shared fields and posts the updater for a later run, so a second update
 * before that run replaces the first. Behind the scroll direction, items past dragLimit of height
 * are released. Ahead of it, items are prepared until flingLimit of height is covered.
 */
package unnamed;

final class ItemStateUpdater implements Runnable {
    private int mode;
    private final Model scrollList;
    private int firstIndex;
    private int lastIndex;

    private ItemStateUpdater(Model scrollList) {
        this.scrollList = scrollList;
    }

    // Releases items far outside the visible range and prepares the ones ahead in the scroll direction.
    public final void run() {
        if (this.scrollList.isInitialized()) {
            int count = Model.listStateOf(this.scrollList).entries.size();
            int dragLimit = Model.dragLimitOf(this.scrollList);
            int flingLimit = Model.flingLimitOf(this.scrollList);
            int index = this.firstIndex - 1;
            Canvas2 item;
            // Mode 2 treats items before firstIndex as behind and items after lastIndex as ahead;
            // any other mode swaps the two sides.
            if (this.mode == 2) {
                while (index >= 0 && (item = Model.listStateOf(this.scrollList).get(index)).isInitialized()) {
                    // The limit is checked before subtracting, so items are kept while it is still
                    // positive; e.g. a limit of 100 with heights of 40 keeps three items and
                    // releases the rest.
                    if (dragLimit > 0) {
                        dragLimit -= item.getHeight2();
                    } else {
                        item.release();
                    }

                    --index;
                }

                for (index = this.lastIndex + 1; index < count; ++index) {
                    item = Model.listStateOf(this.scrollList).get(index);
                    item.prepareIfNeeded(this.scrollList.getWidth2());
                    flingLimit -= item.getHeight2();
                    if (flingLimit <= 0) {
                        break;
                    }
                }
            } else {
                index = this.lastIndex + 1;
                // Stops at the first uninitialized item, so only a contiguous run of ready items
                // is examined.
                while (index < count && (item = Model.listStateOf(this.scrollList).get(index)).isInitialized()) {
                    if (dragLimit > 0) {
                        dragLimit -= item.getHeight2();
                    } else {
                        item.release();
                    }

                    ++index;
                }

                for (index = this.firstIndex - 1; index > 0; --index) {
                    item = Model.listStateOf(this.scrollList).get(index);
                    item.prepareIfNeeded(this.scrollList.getWidth2());
                    flingLimit -= item.getHeight2();
                    if (flingLimit <= 0) {
                        break;
                    }
                }
            }

        }
    }

    ItemStateUpdater(Model scrollList, byte marker) {
        this(scrollList);
    }

    static void update(ItemStateUpdater updater, int firstIndex, int lastIndex, int mode) {
        updater.firstIndex = firstIndex;
        updater.lastIndex = lastIndex;
        updater.mode = mode;
        BaseMidlet.displayCanvas.postRunnableLater(updater);
    }
}
