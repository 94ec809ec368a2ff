/*
 * Paints lineCount adjacent one-pixel vertical lines in one color, reporting the count as width
 * and the line length as height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class VerticalLineSprite
        implements Drawable
{
    private final int color;
    private final int lineCount;
    private final int lineLength;

    VerticalLineSprite(int color, int lineCount, int lineLength)
    {
        this.color = color;
        this.lineCount = lineCount;
        this.lineLength = lineLength;
    }

    public final void draw(int x, int y, Graphics g)
    {
        g.setColor(this.color);
        for (int i = 0; i < this.lineCount; i++)
        {
            // Line i sits at column x + i and runs from y to y + lineLength, and drawLine includes
            // both end points.
            g.drawLine(x + i, y, x + i, y + this.lineLength);
        }
    }

    public final int getWidth2()
    {
        return this.lineCount;
    }

    public final Drawable resized(int width, int height)
    {
        return null;
    }

    public final int getPixel(int x, int y)
    {
        return this.color;
    }

    public final int getHeight2()
    {
        return this.lineLength;
    }

}
