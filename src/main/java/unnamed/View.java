/*
 * Image button: a Handle that shows one of four state images plus an optional overlay layout,
 * chosen from the disabled, pressed and focused flags. Any state or position change sets
 * layoutDirty. refreshLayout then reselects image and overlay through the overridable updateImage
 * and updateOverlay and positions the overlay; it runs lazily from draw and from the size getters.
 * The View's size is that of its current image, and hit tests can use the image's alpha.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class View extends Handle {
    private Drawable focusedImage;
    private Drawable normalImage;
    private Drawable pressedImage;
    private Drawable disabledImage;
    /**
     * Set by updateImage; draw, getWidth2 and getHeight2 dereference it, so setImages must be
     * called first.
     */
    protected Drawable currentImage;
    private int index;

    private boolean alphaHitDisabled;
    private Layout normalOverlay;
    private Layout focusedOverlay;
    private Layout pressedOverlay;
    protected Layout currentOverlay;

    private short layoutMode = 2;
    protected boolean layoutDirty = true;

    public View() {

    }

    /**
     * The listener is registered through addListener, so as an ObjectSink it receives this View on
     * each click.
     */
    public View(ObjectSink listener) {
        this();
        this.addListener(listener);
    }

    /**
     * The normal image also becomes the initial current image and sets the size fields; the other
     * three may be null, since updateImage falls back to normal.
     */
    public final void setImages(Drawable normal, Drawable focused, Drawable pressed, Drawable disabled) {
        this.normalImage = this.currentImage = normal;
        this.height = this.normalImage.getHeight2();
        this.width = this.normalImage.getWidth2();
        this.layoutDirty = true;
        this.focusedImage = focused;
        this.pressedImage = pressed;
        this.disabledImage = disabled;
    }

    public void setScaledImages(short normalId, short focusedId, short pressedId, short disabledId, short mode, int targetWidth, int targetHeight) {
        setImages(SpriteFactory.createSprite(normalId, mode, targetWidth, targetHeight), SpriteFactory.createSprite(focusedId, mode, targetWidth, targetHeight), SpriteFactory.createSprite(pressedId, mode, targetWidth, targetHeight), SpriteFactory.createSprite(disabledId, mode, targetWidth, targetHeight));
    }

    public final void setNormalOverlay(Layout layout) {
        normalOverlay = layout;
        layoutDirty = true;
    }

    public final Layout getNormalOverlay() {
        return normalOverlay;
    }

    public final void setFocusedOverlay(Layout layout) {
        focusedOverlay = layout;
        layoutDirty = true;
    }

    public final void setPressedOverlay(Layout layout) {
        pressedOverlay = layout;
        layoutDirty = true;
    }

    /**
     * Priority is disabled, then pressed, then focused; a null image for the chosen state falls
     * back to the normal image.
     */
    protected void updateImage() {
        currentImage = null;

        if (isDisabled()) {
            currentImage = disabledImage;
        } else if (isPressed()) {
            currentImage = pressedImage;
        } else if (isFocused()) {
            currentImage = focusedImage;
        }

        if (null == currentImage) {
            currentImage = normalImage;
        }
    }

    protected void updateOverlay() {
        currentOverlay = null;

        if (isDisabled()) {
            currentOverlay = pressedOverlay;
        } else if (isPressed()) {
            currentOverlay = focusedOverlay;
        } else if (isFocused()) {
            currentOverlay = null;
        }

        if (null == currentOverlay) {
            currentOverlay = normalOverlay;
        }
    }

    /**
     * Other state changes only mark the layout dirty; this one refreshes image and overlay at once
     * and asks the display canvas to repaint.
     */
    public final void setDisabled(boolean value) {
        super.setDisabled(value);
        layoutDirty = true;
        refreshLayout();
        BaseMidlet.displayCanvas.requestRepaint();
    }

    /**
     * layoutDirty is cleared before the work because the getWidth2 and getHeight2 calls below call
     * refreshLayout again, which must then return at once. The overlay receives the computed x and
     * y through its setCapacity and remove. Centred example: view at x 10, width 40, overlay width
     * 20 gives 10 + 20 - 10 = 20.
     */
    private void refreshLayout() {
        if (layoutDirty) {
            layoutDirty = false;
            updateImage();
            updateOverlay();
            View layout = this;
            // mode 1 puts the overlay at the item's origin, otherwise it is centred on the item
            if (1 == layoutMode) {
                if (null != currentOverlay) {
                    layout.currentOverlay.setCapacity(layout.getDepth());
                    layout.currentOverlay.remove(layout.getIndex());
                    return;
                }
            } else {
                if (null != layout.currentOverlay) {
                    layout.currentOverlay.setCapacity(layout.getDepth() + (layout.getWidth2() >> 1) - (layout.currentOverlay.getWidth2() >> 1));
                    layout.currentOverlay.remove(layout.getIndex() + (layout.getHeight2() >> 1) - (layout.currentOverlay.getHeight2() >> 1));
                }
            }
        }
    }

    public final void draw(Graphics g) {
        refreshLayout();
        super.draw(g);
        currentImage.draw(this.getDepth(), this.getIndex(), g);
        if (null != currentOverlay) {
            currentOverlay.draw(g);
        }
    }

    public final int getHeight2() {
        this.refreshLayout();
        return this.currentImage.getHeight2();
    }

    public final int getWidth2() {
        this.refreshLayout();
        return this.currentImage.getWidth2();
    }

    public final void setIndex2(int index) {
        this.index = index;
    }

    public final int getIndex2() {
        return this.index;
    }

    public final void disableAlphaHitTest() {
        alphaHitDisabled = true;
    }

    /**
     * Converts to image coordinates and rejects points outside the image. Unless
     * disableAlphaHitTest was called, the pixel's alpha byte (pixel >>> 24) must be at least 80:
     * 0x50FFFFFF hits and 0x4FFFFFFF misses. A null current image never hits.
     */
    public final boolean containsPoint(int x, int y) {
        Drawable image = this.currentImage;
        x -= this.getDepth();
        y -= this.getIndex();
        boolean checkAlpha = !this.alphaHitDisabled;
        boolean hit = false;
        int localY = y;
        int localX = x;
        boolean useAlpha = checkAlpha;
        Drawable target = image;
        if (null != image) {
            int imageWidth = target.getWidth2();
            int imageHeight = target.getHeight2();
            if (localX >= 0 && localX < imageWidth && localY >= 0 && localY < imageHeight) {
                if (!useAlpha) {
                    hit = true;
                } else {
                    int pixel = target.getPixel(localX, localY);
                    if ((pixel >>>= 24) >= 80) {
                        hit = true;
                    }
                }
            }
        }

        return hit;
    }

    /**
     * Marks the layout dirty so that the overlay is placed again on the next refresh.
     */
    public final void setCapacity(int value) {
        this.layoutDirty = true;
        super.setCapacity(value);
    }

    public final void remove(int value) {
        this.layoutDirty = true;
        super.remove(value);
    }

    /**
     * Called by Handle.fireStateChange before listeners run, so any state event makes the next
     * draw or size query reselect image and overlay.
     */
    protected final void onStateChanged() {
        super.onStateChanged();
        layoutDirty = true;
    }

    public final Layout getFocusedOverlay() {
        return focusedOverlay;
    }
}
