/*
 * A rectangle painted in two passes: first the whole box in fillColor, then a borderColor
 * rectangle over it. The second pass leaves fillColor bands, borderWidth thick, on the sides
 * chosen by style. Size is fixed at construction, and resizing builds a new instance through the
 * factory.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RectSprite implements Drawable
{
    private final int height;
    private final int borderColor;
    private final int fillColor;
    private final int borderWidth;
    private final short style;
    private final int width;

    RectSprite(int height, int borderColor, int fillColor, int borderWidth, short style, int width)
    {
        this.height = height;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.style = style;
        this.width = width;
    }

    public final int getHeight2()
    {
        return this.height;
    }

    public final int getPixel(int x, int y)
    {
        return this.borderColor;
    }

    public final Drawable resized(int width, int height)
    {
        return SpriteFactory.createRect(this.borderColor, this.fillColor, this.borderWidth, this.style, width, height);
    }

    public final int getWidth2()
    {
        return this.width;
    }

    public final void draw(int x, int y, Graphics g)
    {
        g.setColor(this.fillColor);
        g.fillRect(x, y, this.width, this.height);
        // Style 0 insets on all four sides; for example, 20 by 10 with borderWidth 2 covers 16 by
        // 6 at (x+2, y+2). Styles other than 0, 3, 4, 5, 6 and 7 leave only the plain fillColor
        // box.
        if (this.style == 0)
        {
            g.setColor(this.borderColor);
            g.fillRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1));
        }
        else if (this.style == 3)
        {
            // Style 3 leaves a band only at the bottom, style 4 at the right and bottom, and style
            // 5 only at the top.
            g.setColor(this.borderColor);
            g.fillRect(x, y, this.width, this.height - this.borderWidth);
        }
        else if (this.style == 4)
        {
            g.setColor(this.borderColor);
            g.fillRect(x, y, this.width - this.borderWidth, this.height - this.borderWidth);
        }
        else if (this.style == 5)
        {
            g.setColor(this.borderColor);
            g.fillRect(x, y + this.borderWidth, this.width, this.height - this.borderWidth);
        }
        else if (this.style == 6)
        {
            // Style 6 leaves bands at the left and right; style 7 leaves them at the top, bottom
            // and right.
            g.setColor(this.borderColor);
            g.fillRect(x + this.borderWidth, y, this.width - (this.borderWidth << 1), this.height);
        }
        else if (this.style == 7)
        {
            g.setColor(this.borderColor);
            g.fillRect(x, y + this.borderWidth, this.width - this.borderWidth, this.height - (this.borderWidth << 1));
        }
    }
}
