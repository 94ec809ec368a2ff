/*
 * A Handle that draws a row of slots, one per frame count of its Scheduler, spaced by the end
 * image's width plus 8 pixels. The first frames.size() slots are drawn with the start image from
 * the left. The remaining slots are filled from the right with the middle image, and the end image
 * lands in the slot just after the filled ones.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TiledStrip extends Handle {

    private Scheduler frames;
    private Drawable startImage;
    private Drawable endImage;
    private Drawable middleImage;
    private int stepWidth;

    public TiledStrip(int count) {
        frames = new Scheduler(count, (byte) 2);
    }

    public final void setFrameCount(int i) {
        frames.setCount(i);
    }

    /**
     * The width covers all slots with 8-pixel gaps between them: end width 10 and count 4 give
     * 18*4-8 = 64. This must run before draw, which uses all three images and stepWidth.
     */
    public final void setImages(Drawable startImage, Drawable endImage, Drawable middleImage, int style) {
        this.height = endImage.getHeight2();
        this.width = (endImage.getWidth2() + 8) * frames.getCount() - 8;
        this.startImage = startImage;
        this.endImage = endImage;
        this.middleImage = middleImage;
        stepWidth = endImage.getWidth2() + 8;
    }

    /**
     * With count 4, 1 filled, step 18 and width 64: the start image is at x, middle images at x+54
     * and x+36, and the end image at x+18.
     */
    public final void draw(Graphics g) {
        int filled = frames.size();
        int x = this.getDepth();
        int y = this.getIndex();

        int i;
        for (i = 0; i < filled; ++i) {
            startImage.draw(x, y, g);
            x += stepWidth;
        }

        int endX = this.getDepth() + this.getWidth2() - endImage.getWidth2();

        for (i = frames.getCount() - 1; i > filled; --i) {
            middleImage.draw(endX, y, g);
            endX -= stepWidth;
        }

        endImage.draw(endX, y, g);
    }
}
