/*
 * A filled circle in one color, drawn inside a square whose top-left corner is at the given point.
 * Width and height both report the diameter, radius << 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CircleSprite implements Drawable
{
    private final int radius;
    private final int color;

    CircleSprite(int radius, int color)
    {
        this.radius = radius;
        this.color = color;
    }

    public final int getHeight2()
    {
        return this.radius << 1;
    }

    public final int getPixel(int x, int y)
    {
        return this.color;
    }

    public final Drawable resized(int width, int height)
    {
        return SpriteFactory.createCircle(this.color, width);
    }

    public final int getWidth2()
    {
        return this.radius << 1;
    }

    public final void draw(int x, int y, Graphics g)
    {
        g.setColor(this.color);
        // A sweep of 0 to 360 degrees fills the whole disc; radius 6 covers a 12 by 12 square
        // starting at (x, y).
        g.fillArc(x, y, this.radius << 1, this.radius << 1, 0, 360);
    }
}
