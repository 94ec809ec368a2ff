/*
 * A rounded rectangle painted in layers: the whole box in fillColor, then a borderColor rounded
 * rectangle inset by borderWidth. Styles 1 to 6 add two more plain rectangles that square off
 * chosen corners. The first of that pair repaints a region in fillColor to cover the rounded outer
 * corners, and the second covers its inside in borderColor, so the fillColor band stays only where
 * a border is wanted. radius is passed as both the arc width and the arc height of every rounded
 * fill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RoundRectSprite implements Drawable
{
    private final int height;
    private final int borderColor;
    private final int fillColor;
    private final int borderWidth;
    private final short style;
    private final int radius;
    private final int width;

    RoundRectSprite(int height, int borderColor, int fillColor, int borderWidth, short style, int radius, int width)
    {
        this.height = height;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.style = style;
        this.radius = radius;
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
        return SpriteFactory.createRoundRect(this.borderColor, this.fillColor, this.borderWidth, this.style, this.radius, width, height);
    }

    public final int getWidth2()
    {
        return this.width;
    }

    public final void draw(int x, int y, Graphics g)
    {
        g.setColor(this.fillColor);
        g.fillRoundRect(x, y, this.width, this.height, this.radius, this.radius);
        // Style 0 keeps all four corners rounded, with a fillColor band all round. Styles outside
        // 0 to 6 show only the fillColor box.
        if (this.style == 0)
        {
            g.setColor(this.borderColor);
            g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
        }
        else if (this.style == 1)
        {
            // Style 1: from y + radius down to the bottom, the corners become square and the
            // borderColor reaches the bottom edge, leaving bands only at the left and right there.
            g.setColor(this.borderColor);
            g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
            g.setColor(this.fillColor);
            g.fillRect(x, y + this.radius, this.width, this.height - this.radius);
            g.setColor(this.borderColor);
            g.fillRect(x + this.borderWidth, y + this.radius, this.width - (this.borderWidth << 1), this.height - this.radius);
        }
        else if (this.style == 2)
        {
            // Style 2 squares the corners from x + radius to the right edge while keeping a band
            // on the right, top and bottom. Style 3 does the same from the left edge up to width -
            // radius, keeping a band on the left.
            g.setColor(this.borderColor);
            g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
            g.setColor(this.fillColor);
            g.fillRect(x + this.radius, y, this.width - this.radius, this.height);
            g.setColor(this.borderColor);
            g.fillRect(x + this.radius, y + this.borderWidth, this.width - this.radius - this.borderWidth, this.height - (this.borderWidth << 1));
        }
        else if (this.style == 3)
        {
            g.setColor(this.borderColor);
            g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
            g.setColor(this.fillColor);
            g.fillRect(x, y, this.width - this.radius, this.height);
            g.setColor(this.borderColor);
            g.fillRect(x + this.borderWidth, y + this.borderWidth, this.width - this.radius - this.borderWidth, this.height - (this.borderWidth << 1));
        }
        else if (this.style == 4)
        {
            // Style 4 squares the top. The fillColor rectangle spans height - radius - borderWidth
            // from y, and the borderColor one starts at y itself, so there is no band along the
            // top edge. For example, height 30, radius 5 and borderWidth 1 give square corners
            // over the top 24 rows.
            g.setColor(this.borderColor);
            g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
            g.setColor(this.fillColor);
            g.fillRect(x, y, this.width, this.height - this.radius - this.borderWidth);
            g.setColor(this.borderColor);
            g.fillRect(x + this.borderWidth, y, this.width - (this.borderWidth << 1), this.height - this.borderWidth - this.radius);
        }
        else if (this.style == 5)
        {
            // Styles 5 and 6 square only a strip 2 * radius wide, at the left edge for style 5 and
            // at the right edge for style 6, keeping the band on that edge.
            g.setColor(this.borderColor);
            g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
            g.setColor(this.fillColor);
            g.fillRect(x, y, this.radius << 1, this.height);
            g.setColor(this.borderColor);
            g.fillRect(x + this.borderWidth, y + this.borderWidth, this.radius << 1, this.height - (this.borderWidth << 1));
        }
        else if (this.style == 6)
        {
            g.setColor(this.borderColor);
            g.fillRoundRect(x + this.borderWidth, y + this.borderWidth, this.width - (this.borderWidth << 1), this.height - (this.borderWidth << 1), this.radius, this.radius);
            g.setColor(this.fillColor);
            g.fillRect(x + this.width - (this.radius << 1), y, this.radius << 1, this.height);
            g.setColor(this.borderColor);
            g.fillRect(x + this.width - (this.radius << 1), y + this.borderWidth, (this.radius << 1) - this.borderWidth, this.height - (this.borderWidth << 1));
        }
    }
}
