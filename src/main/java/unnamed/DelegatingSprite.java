/*
 * Forwards each Drawable call unchanged to an inner Drawable that can be replaced, so anyone
 * holding this object sees the new look after setDelegate without needing a new reference.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DelegatingSprite
        implements Drawable
{
    /**
     * Null until setDelegate is called; every forwarding method uses it without a check.
     */
    private Drawable delegate;

    public final void setDelegate(Drawable delegate)
    {
        this.delegate = delegate;
    }

    public void draw(int x, int y, Graphics g)
    {
        this.delegate.draw(x, y, g);
    }

    public int getWidth2()
    {
        return this.delegate.getWidth2();
    }

    public int getHeight2()
    {
        return this.delegate.getHeight2();
    }

    public final int getPixel(int x, int y)
    {
        return this.delegate.getPixel(x, y);
    }

    public final Drawable resized(int width, int height)
    {
        return this.delegate.resized(width, height);
    }
}
