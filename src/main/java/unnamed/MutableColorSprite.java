/*
 * A single-color block whose color can change after construction: setLimit stores the color and
 * rebuilds or clears the cached translucent strip, and draw, getPixel and resized read the current
 * color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MutableColorSprite implements Callback
{
    private Image image;
    private int color;
    private final int width;
    private final int height;

    MutableColorSprite(int color, int width, int height)
    {
        // the passed color is ignored; the sprite always starts opaque white
        this.color = -1;
        this.width = width;
        this.height = height;

        // With color -1 the alpha byte is 0xFF, so no image is built here and draw starts with
        // fillRect.
        if ((this.color & 0xFF000000) != 0xFF000000)
        {
            width = Math.max(1, this.width >> 3);
            int[] data = new int[this.height * width];

            BoundsUtil.fill(this.color, data, 0, data.length);

            this.image = Image.createRGBImage(data, width, this.height, true);
        }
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
        return SpriteFactory.createColorBlock(this.color, width, height);
    }

    public final int getWidth2()
    {
        return this.width;
    }

    public final void draw(int x, int y, Graphics g)
    {
        if (image != null)
        {
            BoundsUtil.drawRepeated(g, image, x, y, this.width);
        }
        else
        {
            g.setColor(this.color);
            g.fillRect(x, y, this.width, this.height);
        }
    }

    public final void setLimit(int limit)
    {
        this.color = limit;
        // Only a color whose top byte is not 0xFF gets an RGB strip, an eighth of the width and at
        // least one column.
        if ((limit & 0xFF000000) != 0xFF000000)
        {
            int width = Math.max(1, this.width >> 3);
            int[] data = new int[this.height * width];

            BoundsUtil.fill(limit, data, 0, data.length);

            this.image = Image.createRGBImage(data, width, this.height, true);
        }
        else
        {
            // Without clearing, draw would keep painting the strip of an earlier translucent
            // color.
            this.image = null;
        }
    }
}
