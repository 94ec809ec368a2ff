/*
 * Stacks an overlay drawable on a base drawable and reports the base's size as its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CompositeDrawable
    implements Drawable
{

    private final Drawable base;
    private final Drawable overlay;

    CompositeDrawable(Drawable base, Drawable overlay)
    {
        this.base = base;
        this.overlay = overlay;
    }

    // Draws the overlay aligned to the bottom-right corner of the base
    public final void draw(int i, int j, Graphics graphics) {
        base.draw(i, j, graphics);
        // For example, a 40x40 base at (10, 10) with a 12x12 overlay puts the overlay at (38, 38).
        overlay.draw((i + base.getWidth2()) - overlay.getWidth2(), (j + base.getHeight2()) - overlay.getHeight2(), graphics);
    }

    public final int getWidth2() {
        return base.getWidth2();
    }

    /**
     * Ignores the requested size and returns this same instance.
     */
    public final Drawable resized(int i, int j) {
        return this;
    }

    public final int getPixel(int i, int j)
    {
        // Returns 0 whatever the coordinates.
        return 0x000000;
    }

    public final int getHeight2() {
        return base.getHeight2();
    }
}
