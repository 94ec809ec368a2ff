/*
 * Wraps a single Drawable as a Layout, so it can be placed and drawn like other layouts. Size
 * queries and drawing go to the image, which is drawn with getDepth() and getIndex() as x and y.
 * activate and setActive are passed on only when the image itself is Activatable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LayoutAdapter extends Layout implements Activatable {
    /**
     * Starts as SpriteFactory.emptySprite when the no-argument constructor is used.
     */
    private Drawable image = SpriteFactory.emptySprite;

    public LayoutAdapter() {
    }

    public LayoutAdapter(Image source) {
        this.image = new ImageSprite(source);
    }

    public LayoutAdapter(Drawable image) {
        this.image = image;
    }

    public LayoutAdapter(short id) {
        this.image = SpriteFactory.getImageSprite(id);
    }

    public final int getWidth2() {
        return image.getWidth2();
    }

    public final int getHeight2() {
        return image.getHeight2();
    }

    public final Drawable getImage() {
        Drawable image = this.image;
        return image;
    }

    public final void draw(Graphics g) {
        image.draw(this.getDepth(), this.getIndex(), g);
    }

    public final void activate() {
        if (image instanceof Activatable) {
            ((Activatable) image).activate();
        }

    }

    public final void setActive(boolean release) {
        if (image instanceof Activatable) {
            ((Activatable) image).setActive(release);
        }
    }
}
