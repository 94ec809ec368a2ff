/*
 * Wraps an LCDUI Image as a Drawable, taking its size from the image and reading single pixels
 * back from it. Resizing goes through the factory's cached stretch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite
        implements Drawable
{
    private Image image;

    public ImageSprite()
    {
        this.image = SpriteFactory.getTransparentPixel();
    }

    public ImageSprite(Image image)
    {
        this.image = image;
    }

    public final void draw(int x, int y, Graphics g)
    {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 | 4), so (x, y) is the image's top-left
        // corner.
        g.drawImage(this.image, x, y, 20);
    }

    public final Drawable resized(int width, int height)
    {
        return SpriteFactory.createScaledSprite(this.image, width, height);
    }

    public final int getPixel(int x, int y)
    {
        // getRGB copies the one ARGB pixel at (x, y) into a one-element buffer.
        int[] color = new int[1];

        this.image.getRGB(color, 0, 1, x, y, 1, 1);

        return color[0];
    }

    public final int getHeight2()
    {
        return this.image.getHeight();
    }

    public final int getWidth2()
    {
        return this.image.getWidth();
    }

    public final String toString()
    {
        return super.toString() + "\twidth=" + this.image.getWidth()
                + "\theight=" + this.image.getHeight()
                + "content=" + this.image.toString();
    }
}
