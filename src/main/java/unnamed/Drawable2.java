/*
 * Anything that paints itself on a Graphics, as Container's children do.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable2 {
    public void draw(Graphics graphics);
}
