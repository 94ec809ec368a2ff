/*
 * An empty list item that takes the given width, is one unit tall, and draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SimpleItem extends Canvas2 {
    public final void reset() {
    }

    protected final void layout(int width) {
        this.width = width;
        this.height = 1;
    }

    protected final void paintContent(Graphics graphics) {
    }
}
