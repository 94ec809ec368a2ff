/*
 * Lays out a component at a given width, paints it and, unless it is focused or caching is turned
 * off, keeps that painting in an off-screen image that draw copies to the screen. prepare must run
 * before draw relies on the image; release drops the image and clears the prepared state. Key and
 * pointer input goes first to an optional FocusManager over inner items, and the superclass
 * handles whatever it does not use. When the component is only partly visible, the owner Model is
 * scrolled so the focused inner item stays in view. State changes lock the owner if it is still
 * reachable, otherwise a local lock.
 */
package unnamed;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Canvas2 extends Handle implements Region {
    private boolean cacheEnabled = true;
    private FocusManager navigator;
    private boolean innerFocus;
    private boolean active2 = true;
    /**
     * 1 means fully visible, 2 hidden and 4 partly visible, the last using scrollTop and
     * scrollBottom as the visible band.
     */
    int visibility;
    private int scrollTop;
    private int scrollBottom;
    private volatile Image cachedImage;
    private volatile boolean prepared;
    /**
     * Held weakly, so once the owner has been collected getOwner returns null and getMonitor falls
     * back to lock6.
     */
    private WeakReference ownerRef;
    private Object lock6 = new Object();

    public final int getHeight2() {
        boolean prepared = this.prepared;
        return super.getHeight2();
    }

    public final int getWidth2() {
        boolean prepared = this.prepared;
        return super.getWidth2();
    }

    public final void setHeight(int height) {
        synchronized (getMonitor()) {
            // The owner hears of height changes only after the first layout, and only the
            // difference: going from 40 to 55 reports +15.
            if (this.prepared && this.getHeight2() != height) {
                this.getOwner().onItemScrolled(this, height - this.getHeight2());
            }

            ((Rect)this).height = height;
        }
    }

    final void setOwner(WeakReference ownerRef) {
        synchronized (this.lock6) {
            this.ownerRef = ownerRef;
        }
    }

    private Model getOwner() {
        synchronized (this.lock6) {
            if (this.ownerRef == null) {
                return null;
            } else {
                return (Model)this.ownerRef.get();
            }
        }
    }

    // The owner serves as the monitor when present, otherwise the local lock.
    private Object getMonitor() {
        Object monitor;
        synchronized (this.lock6) {
            Object owner;
            if ((owner = this.getOwner()) == null) {
                owner = this.lock6;
            }

            monitor = owner;
        }

        return monitor;
    }

    /**
     * Once this is cleared, draw and fireClick always paint directly and never use the image.
     */
    protected final void updateParentChain() {
        this.cacheEnabled = false;
    }

    final void setScrollRange(int scrollTop, int scrollBottom) {
        this.scrollTop = scrollTop;
        this.scrollBottom = scrollBottom;
        this.visibility = 4;
    }

    final void markFullyVisible() {
        this.scrollTop = 0;
        this.scrollBottom = this.getHeight2();
        this.visibility = 1;
    }

    final void markHidden() {
        this.scrollTop = 0;
        this.scrollBottom = 0;
        this.visibility = 2;
    }

    public final void draw(Graphics graphics) {
        synchronized (this.getMonitor()) {
            super.draw(graphics);
            // The offset lets paintContent draw in local coordinates. The reverse translate below
            // restores the caller's origin.
            graphics.translate(((Rect)this).left, ((Rect)this).top);
            // The cached image is used only when unfocused and caching is on. The anchor 20 is
            // Graphics.TOP | Graphics.LEFT.
            if (!this.isFocused() && this.cacheEnabled) {
                graphics.drawImage(this.cachedImage, 0, 0, 20);
            } else {
                this.paintContent(graphics);
            }

            graphics.translate(-((Rect)this).left, -((Rect)this).top);
        }
    }

    public final void refreshWidth() {
        synchronized (this.getMonitor()) {
            if (this.prepared) {
                // Lays out again at the current width and refills the cache. refresh below only
                // repaints the cache.
                this.prepare(this.getWidth2());
                if (this.visibility != 2) {
                    BaseMidlet.displayCanvas.requestRepaint();
                }
            }

        }
    }

    public final void refresh() {
        synchronized (this.getMonitor()) {
            if (this.prepared) {
                this.fireClick();
                if (this.visibility != 2) {
                    BaseMidlet.displayCanvas.requestRepaint();
                }
            }

        }
    }

    public final boolean isInitialized() {
        synchronized (this.getMonitor()) {
            return this.prepared;
        }
    }

    final void prepareIfNeeded(int width) {
        synchronized (this.getMonitor()) {
            if (!this.prepared) {
                this.prepare(width);
            }

        }
    }

    public final void release() {
        synchronized (this.getMonitor()) {
            // The order matters: the image is dropped, the subclass clears its state, inner focus
            // is cleared, and only then is prepared reset, so the next prepareIfNeeded runs layout
            // again.
            this.cachedImage = null;
            this.reset();
            if (this.navigator != null) {
                this.navigator.clearFocus();
            }

            this.prepared = false;
        }
    }

    final void prepare(int width) {
        synchronized (this.getMonitor()) {
            // layout must run first, because fireClick sizes the image from the height that layout
            // leaves.
            this.layout(width);
            this.prepared = true;
            this.fireClick();
        }
    }

    // Renders the content into the off-screen cache when caching applies.
    private void fireClick() {
        if (!this.isFocused() && this.cacheEnabled) {
            // A new image is made only when the size has changed; otherwise the old one is painted
            // over.
            if (this.cachedImage == null || this.cachedImage.getWidth() != this.getWidth2() || this.cachedImage.getHeight() != this.getHeight2()) {
                this.cachedImage = Image.createImage(this.getWidth2(), this.getHeight2());
            }

            this.paintContent(this.cachedImage.getGraphics());
        }
    }

    protected abstract void paintContent(Graphics g);

    protected abstract void layout(int width);

    public abstract void reset();

    final boolean isActive2() {
        return this.active2;
    }

    protected final FocusManager getNavigator() {
        if (this.navigator == null) {
            this.navigator = new FocusManager();
            // A navigator created while the component is focused starts enabled, matching what
            // onFocusChanged would have set.
            if (this.isFocused()) {
                this.navigator.setEnabled(true);
            }
        }

        return this.navigator;
    }

    public final void onFocusChanged(boolean enabled) {
        synchronized (this.getMonitor()) {
            if (this.navigator != null) {
                this.navigator.setEnabled(enabled);
            }

            super.setEnabled(enabled);
            // Focus decides between cached and direct drawing, so the cache is repainted right
            // after the change.
            this.refresh();
        }
    }

    private void syncScroll() {
        if (this.visibility == 4 && this.navigator != null) {
            // For example, with the focused item at 30, height 20, and a band of 40 to 100:
            // aboveTop = -10, the overflow below is max(0, 50-100) = 0, so delta = -10 and the
            // owner scrolls up by 10. With the item at 90, the overflow is 110-100 = 10, so the
            // owner scrolls down by 10.
            int aboveTop = Math.min(0, this.navigator.getFocusedItem().getIndex() - this.scrollTop);
            int delta;
            if ((delta = Math.max(0, this.navigator.getFocusedItem().getIndex() + this.navigator.getFocusedItem().getHeight2() - this.scrollBottom) + aboveTop) > 0) {
                this.getOwner().scrollDown(delta);
            } else if (delta < 0) {
                this.getOwner().scrollUp(-delta);
            }
        }

    }

    public final int encode(int keyCode) {
        int result = 0;
        if (this.navigator != null) {
            // The navigator sees the key first. If its result has the flag, the inner item keeps
            // the interaction until clamp or pointer release.
            if(hasFlag(result = this.navigator.encode(keyCode))){
                this.innerFocus = true;
                this.syncScroll();
            }else if (this.visibility == 4) {
                Handle neighbor;
                // If the navigator did not take the key and the band is partial, focus moves to
                // the neighbour in direction -1 or -2. The move happens only if that neighbour
                // still overlaps the band, and it returns 3.
                if (keyCode == -1 || keyCode == -2) {
                    if (keyCode == -1) {
                        if ((neighbor = this.navigator.getNeighbor(this.navigator.getFocusedItem(), -1)) != null && neighbor.getIndex() + neighbor.getHeight2() >= this.scrollTop) {
                            this.navigator.setFocusItem(neighbor);
                            this.syncScroll();
                            result = 3;
                        }
                    } else if ((neighbor = this.navigator.getNeighbor(this.navigator.getFocusedItem(), -2)) != null && neighbor.getIndex() <= this.scrollBottom) {
                        this.navigator.setFocusItem(neighbor);
                        this.syncScroll();
                        result = 3;
                    }
                }
            }
        }

        // Any key not handled inside goes to the superclass.
        if (!hasFlag(result)) {
            result = super.encode(keyCode);
        }

        return result;
    }

    public final int decode(int status) {
        // While an inner item has the interaction, the status goes only to the navigator.
        if (this.innerFocus) {
            if(hasFlag(status = this.navigator.decode(status))){
                this.syncScroll();
            }
        } else {
            status = super.decode(status);
        }

        return status;
    }

    public final int clamp(int focusType) {
        if (this.innerFocus) {
            // innerFocus is cleared before delegating, so the next input goes back through the
            // normal path.
            this.innerFocus = false;
            if(hasFlag(focusType = this.navigator.clamp(focusType))){
                this.syncScroll();
            }
        } else {
            focusType = super.clamp(focusType);
        }

        return focusType;
    }

    public final int pointerPressed(int y, int x1) {
        int result = 0;
        // Coordinates are shifted by the component's left and top before the navigator sees them.
        if (this.navigator != null && hasFlag(result = this.navigator.pointerPressed(y - ((Rect)this).left, x1 - ((Rect)this).top))) {
            this.innerFocus = true;
        }

        // If an earlier press left innerFocus set, the superclass is skipped even when the
        // navigator refused this press.
        if (!this.innerFocus) {
            result = super.pointerPressed(y, x1);
        }

        return result;
    }

    public final int pointerDragged(int y, int x1) {
        return this.innerFocus ? this.navigator.pointerDragged(y - ((Rect)this).left, x1 - ((Rect)this).top) : super.pointerDragged(y, x1);
    }

    public final int pointerReleased(int y, int x1) {
        if (this.innerFocus) {
            // A release always ends the inner interaction, whatever the navigator returns.
            this.innerFocus = false;
            return this.navigator.pointerReleased(y - ((Rect)this).left, x1 - ((Rect)this).top);
        } else {
            return super.pointerReleased(y, x1);
        }
    }

    public final void cancelPress() {
        if (this.innerFocus) {
            this.innerFocus = false;
            // A cancelled press clears the navigator's active state only if it held the
            // interaction.
            this.navigator.deactivate();
        }

    }

    public String toString() {
        return super.toString() + " prepared=" + this.prepared + "\tfullyVisible=" + (this.visibility == 1) + "\tpartiallyVisible=" + (this.visibility == 4);
    }

    public final void setArea(Positioned coordinates) {
        this.copyBoundsFrom(coordinates);
        this.setHeight(this.getHeight2());
    }

    public final Codec getParent() {
        // Returns the focused inner item, or null when no navigator has been created.
        return this.navigator != null ? this.navigator.getFocusedItem() : null;
    }
}
