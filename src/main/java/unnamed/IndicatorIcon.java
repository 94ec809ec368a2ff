/*
 * Square drawable of a fixed size: a light gray rounded square with three white dots, each 5
 * pixels wide and 7 apart, centred both ways. Every pixel query reports the gray fill colour.
 * Resizing builds a new icon from the width alone through SslConnection.createIndicator.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class IndicatorIcon implements Drawable {
    private final int size;

    IndicatorIcon(int px) {
        size = px;
    }

    public final int getHeight2() {
        return size;
    }

    public final int getPixel(int x, int y) {
        return -3092272;
    }

    public final Drawable resized(int w, int h) {
        return SslConnection.createIndicator(w);
    }

    public final int getWidth2() {
        return size;
    }

    public final void draw(int x, int y, Graphics g) {
        g.setColor(-3092272);
        g.fillRoundRect(x, y, size, size, 5, 5);
        g.setColor(-1);
        // Example with size 21: (21 - 5) >> 1 is 8, so the dots start at x+1, x+8 and x+15.
        int dot = 5, gap = 7, left = x + ((size - dot) >> 1), top = y + ((size - dot) >> 1);
        g.fillArc(left, top, dot, dot, 0, 360);
        g.fillArc(left - gap, top, dot, dot, 0, 360);
        g.fillArc(left + gap, top, dot, dot, 0, 360);
    }
}
