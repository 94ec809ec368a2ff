/*
 * A rounded box drawn in a color that can be changed after construction through setLimit. A
 * current color of 0 makes draw paint nothing. The box is filled twice with the current color,
 * once at full size and once inset by borderWidth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RoundBoxSprite implements Callback
{
    /**
     * Starts as initialColor; setLimit overwrites it, and both draw and resized read it.
     */
    private int color;
    private int borderWidth;
    private final int initialColor;
    private final int height;
    private final short style;
    private final int radius;
    private final int width;

    RoundBoxSprite(int color, int height, short style, int radius, int width)
    {
        this.initialColor = color;
        this.height = height;
        this.style = style;
        this.radius = radius;
        this.width = width;

        this.color = this.initialColor;
        this.borderWidth = 1;
    }

    public final void setLimit(int limit)
    {
        this.color = limit;
    }

    public final int getHeight2()
    {
        return this.height;
    }

    public final int getPixel(int x, int y)
    {
        return this.color;
    }

    public final Drawable resized(int width, int height)
    {
        // The new box starts with the current color, not with initialColor.
        return SpriteFactory.createRoundBox(this.color, this.style, this.radius, width, height);
    }

    public final int getWidth2()
    {
        return this.width;
    }

    public final void draw(int x, int y, Graphics g)
    {
        if (this.color == 0)
        {
            return;
        }
        g.setColor(this.color);
        g.fillRoundRect(x, y, this.width, this.height, this.radius, this.radius);
        g.setColor(this.color);
        g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
    }
}
