/*
 * An invisible Drawable of fixed size that paints nothing and reports 0 for every pixel. It also
 * has a static helper that enlarges an image by repeating its middle row and column, so the
 * corners keep their own pixels. The factory uses the helper for its stretched and scaled sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TransparentSprite implements Drawable
{
    private final int height;
    private final int width;

    TransparentSprite(int height, int width)
    {
        this.height = height;
        this.width = width;
    }

    public final int getHeight2()
    {
        return this.height;
    }

    public final int getPixel(int x, int y)
    {
        return 0;
    }

    public final Drawable resized(int width, int height)
    {
        return SpriteFactory.createSpacer(width, height);
    }

    public final int getWidth2()
    {
        return this.width;
    }

    public final void draw(int x, int y, Graphics g)
    {
    }

    static Image stretch(Image image, int width, int height)
    {
        // A dimension of -1 means keep the image's size; if neither requested size differs from
        // the image, the same image object is returned.
        if (((width != image.getWidth() && width != -1) || (height != image.getHeight() && height != -1)))
        {
            // Sizes smaller than the image are raised to match it, so the result never shrinks.
            width = Math.max(image.getWidth(), width);
            height = Math.max(image.getHeight(), height);
            int[] data = new int[width * height];

            // For a 5 by 5 image stretched to 9 by 7: left = top = 2, right = bottom = 3, stretchX
            // = 5, stretchY = 3. Corners come from columns 0-1 and 3-4 and rows 0-1 and 3-4, while
            // column 2 and row 2 are repeated.
            int left = image.getWidth() >> 1, top = image.getHeight() >> 1;
            int right = image.getWidth() - left, bottom = image.getHeight() - top;
            int stretchX = width - (left << 1), stretchY = height - (top << 1);

            int[] edgeLeft = new int[left * top];
            int[] edgeTop = new int[top];
            int[] edgeRight = new int[left * top];

            int sourceIndex = 0;
            int targetIndex = 0;

            image.getRGB(edgeLeft, 0, left, 0, 0, left, top);
            image.getRGB(edgeTop, 0, 1, left, 0, 1, top);
            image.getRGB(edgeRight, 0, left, right, 0, left, top);

            // Each top row is the left corner, then stretchX copies of that row's middle-column
            // pixel, then the right corner.
            for (int y = 0; y < top; y++)
            {
                System.arraycopy(edgeLeft, sourceIndex, data, targetIndex, left);

                BoundsUtil.fill(edgeTop[y], data, targetIndex + left, stretchX);

                System.arraycopy(edgeRight, sourceIndex, data, targetIndex + left + stretchX, left);

                sourceIndex += left;
                targetIndex += left + stretchX + left;
            }

            image.getRGB(edgeLeft, 0, left, 0, top, left, top);
            image.getRGB(edgeTop, 0, 1, left, top, 1, 1);
            image.getRGB(edgeRight, 0, left, right, top, left, top);

            // The stretched row is built once from image row top and then repeated stretchY times.
            int[] stretchBottom = new int[width];
            System.arraycopy(edgeLeft, 0, stretchBottom, 0, left);
            BoundsUtil.fill(edgeTop[0], stretchBottom, left, (short) stretchX);
            System.arraycopy(edgeRight, 0, stretchBottom, left + stretchX, left);

            short stretch = (short) stretchY;
            int stretchPos = targetIndex;
            int writePos = stretchPos;
            int copyLength = width;

            // writes one row at the highest set bit, then doubles the written block
            for (int i = 0; i < 32; i++)
            {
                // This fires only at the highest set bit of stretch: one row is written, then the
                // block is doubled i times to give 2^i rows. For stretch 5 that is 4 rows.
                if (((stretch >> i) == 1))
                {
                    System.arraycopy(stretchBottom, 0, data, writePos, width);
                    writePos += width;
                    for (int j = 1; j <= i; j++)
                    {
                        System.arraycopy(data,
                                        stretchPos,
                                        data,
                                        writePos,
                                        copyLength);
                        writePos += copyLength;
                        copyLength <<= 1;
                    }
                }
            }

            // The remaining rows are copied from the block already filled: for stretch 5 that is 5
            // - 4 = 1 row, and for stretch 0 nothing is copied.
            System.arraycopy(data,
                            stretchPos,
                            data,
                            writePos,
                            (width * stretch) - (writePos - stretchPos));

            sourceIndex = 0;
            targetIndex += width * stretchY;

            // The bottom rows are read from image row bottom onward, so with an odd height the
            // middle row appears only in the stretched band.
            image.getRGB(edgeLeft, 0, left, 0, bottom, left, top);
            image.getRGB(edgeTop, 0, 1, left, bottom, 1, top);
            image.getRGB(edgeRight, 0, left, right, bottom, left, top);

            for (int y = 0; y < top; y++)
            {
                System.arraycopy(edgeLeft, sourceIndex, data, targetIndex, left);

                BoundsUtil.fill(edgeTop[y], data, targetIndex + left, stretchX);

                System.arraycopy(edgeRight, sourceIndex, data, targetIndex + left + stretchX, left);

                sourceIndex += left;
                targetIndex += left + stretchX + left;
            }

            return Image.createRGBImage(data, width, height, true);
        }
        else
        {
            return image;
        }
    }
}
