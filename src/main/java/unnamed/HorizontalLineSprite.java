/*
 * A one-pixel-high horizontal line in a single color. Its reported width is the length given at
 * construction, and every pixel query returns that color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HorizontalLineSprite implements Drawable
{
    private final int color;
    private final int width;

    HorizontalLineSprite(int color, int width)
    {
        this.color = color;
        this.width = width;
    }

    public final void draw(int x, int y, Graphics g)
    {
        g.setColor(color);
        g.drawLine(x, y, x + this.width, y);
    }

    public final int getWidth2()
    {
        return this.width;
    }

    public final Drawable resized(int width, int height)
    {
        // Only the new width is used; the result is again one pixel high, whatever height is asked
        // for.
        return SpriteFactory.createHorizontalLine(this.color, width);
    }

    public final int getPixel(int x, int y)
    {
        return this.color;
    }

    public final int getHeight2()
    {
        return 1;
    }
}
