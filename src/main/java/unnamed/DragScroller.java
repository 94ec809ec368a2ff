/*
 * Spreads an accumulated drag offset over several runs on the display canvas. Each run scrolls the
 * model by at most maxStep units and repaints, and the scroller reposts itself until the offset is
 * used up or the model refuses to scroll.
 */
package unnamed;

final class DragScroller implements Runnable {
    private final Model scrollList;
    private int pendingDelta;
    private final int maxStep;

    private DragScroller(Model scrollList) {
        this.scrollList = scrollList;
        this.pendingDelta = 0;
        this.maxStep = BoundsUtil.scaleWidth(8);
    }

    public final void addDelta(int delta) {
        // Deltas add up, so calls that arrive before the next run merge into one pending offset.
        this.pendingDelta += delta;
        BaseMidlet.displayCanvas.postRunnable(this);
        BaseMidlet.displayCanvas.requestRepaint();
    }

    public final void run() {
        if (this.pendingDelta < 0) {
            // Negative offsets scroll down; e.g. with maxStep 8 and an offset of -20 the runs move
            // 8, 8, then 4.
            int step = Math.abs(Math.max(-this.maxStep, this.pendingDelta));
            if (!this.scrollList.scrollDown(step)) {
                this.pendingDelta = 0;
                return;
            }

            this.pendingDelta += step;
        } else if (this.pendingDelta > 0) {
            int step = Math.min(this.maxStep, this.pendingDelta);
            if (!this.scrollList.scrollUp(step)) {
                this.pendingDelta = 0;
                return;
            }

            this.pendingDelta -= step;
        }

        if (this.pendingDelta != 0) {
            BaseMidlet.displayCanvas.postRunnableLater(this);
        }

        BaseMidlet.displayCanvas.requestRepaint();
    }

    DragScroller(Model scrollList, byte marker) {
        this(scrollList);
    }
}
