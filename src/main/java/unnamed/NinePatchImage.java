/*
 * Draws an image stretched to a target size by tiling. The constructor cuts the source into thirds
 * along each stretched direction, works out how many whole copies of the middle slice fit
 * (repeatX, repeatY) and builds partial slices for the leftover pixels. draw then goes left to
 * right and top to bottom, drawing each border slice once, the whole middle slices repeatX or
 * repeatY times and then the partial slice, so the pieces meet edge to edge. getPixel maps a
 * target coordinate back to a source pixel, and resized builds a new instance no smaller than the
 * image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws an image stretched to a given size. The image is cut into three parts
 * in each stretched direction (nine parts when stretched both ways); the
 * middle parts are repeated to fill the size, the border parts are drawn once.
 * 
 * A width of 0 or less with a positive height stretches the image only
 * vertically, a height of 0 or less with a positive width stretches it only
 * horizontally.
 * 
 */
public final class NinePatchImage implements Drawable {
	/**
	 * Source image; every slice below is a region of it, drawn through BoundsUtil.drawPart.
	 */
	private Image image;

	/**
	 * Source slices: nine in mode 3, stored row by row so 0 to 2 are the top row and 4 is the
	 * center; three in modes 1 and 2, ordered top, middle, bottom or left, middle, right.
	 */
	private Positioned[] patches;

	/**
	 * Number of whole middle-column slices that fit into the stretched width.
	 */
	private int repeatX;

	/**
	 * Slices cut to the width left over after repeatX whole copies: one per row (top, middle,
	 * bottom) in mode 3, a single one in mode 2.
	 */
	private Positioned[] horizontalSegments;

	/**
	 * Same idea for the leftover height: left, center and right column pieces in mode 3, a single
	 * piece in mode 1.
	 */
	private Positioned[] verticalSegments;

	/**
	 * Center slice cut to both the leftover width and the leftover height, drawn where the partial
	 * row meets the partial column.
	 */
	private Positioned centerRemainder;

	private int repeatY;

	/**
	 * 1 stretches only vertically, 2 only horizontally, 3 both ways; 3 is also chosen when neither
	 * of the first two conditions holds.
	 */
	private short mode;

	/**
	 * Target size; in mode 1 the width is the image width, and in mode 2 the height is the image
	 * height.
	 */
	private int width;

	private int height;

	public NinePatchImage(final Image hatchedImage, final int width,
			final int height) {
		this.repeatX = 0;
		image = hatchedImage;
		if (width <= 0 && height > 0) {
			this.width = image.getWidth();
			this.height = height;
			mode = 1;
		} else if (height <= 0 && width > 0) {
			this.width = width;
			this.height = image.getHeight();
			mode = 2;
		} else {
			this.width = width;
			this.height = height;
			mode = 3;
		}
		// Integer division puts any leftover pixels into the last third: a 31-pixel-wide image
		// gives stepX 10 and halfX 20, so the right column is 11 wide.
		final int stepX = image.getWidth() / 3;
		final int stepY = image.getHeight() / 3;
		final int halfX = stepX + stepX;
		final int halfY = stepY + stepY;
		if (mode == 3) {
			patches = new Positioned[9];
			patches[0] = new Rect(0, 0, stepX, stepY);
			patches[1] = new Rect(stepX, 0, halfX - stepX, stepY);
			patches[2] = new Rect(halfX, 0, image.getWidth() - halfX, stepY);
			patches[3] = new Rect(0, stepY, stepX, halfY - stepY);
			patches[4] = new Rect(stepX, stepY, halfX - stepX, halfY - stepY);
			patches[5] = new Rect(halfX, stepY, image.getWidth() - halfX, halfY
					- stepY);
			patches[6] = new Rect(0, halfY, stepX, image.getHeight() - halfY);
			patches[7] = new Rect(stepX, halfY, halfX - stepX, image.getHeight()
					- halfY);
			patches[8] = new Rect(halfX, halfY, image.getWidth() - halfX, image
					.getHeight()
					- halfY);
		} else if (mode == 2) {
			patches = new Positioned[3];
			patches[0] = new Rect(0, 0, stepX, image.getHeight());
			patches[1] = new Rect(stepX, 0, halfX - stepX, image.getHeight());
			patches[2] = new Rect(halfX, 0, image.getWidth() - halfX, image
					.getHeight());
		} else if (mode == 1) {
			patches = new Positioned[3];
			patches[0] = new Rect(0, 0, image.getWidth(), stepY);
			patches[1] = new Rect(0, stepY, image.getWidth(), halfY - stepY);
			patches[2] = new Rect(0, halfY, image.getWidth(), image.getHeight()
					- halfY);
		}
		if (mode == 3) {
			// Example with a 30 by 30 image stretched to width 45: the borders take 10 + 10,
			// stretchedWidth is 25, repeatX is 2 and remainderWidth is 5, so a row is drawn as 10
			// + 2×10 + 5 + 10 = 45.
			final int stretchedWidth = this.width
					- (patches[0].getWidth2() + patches[2].getWidth2());
			final int stretchedHeight = this.height
					- (patches[0].getHeight2() + patches[6].getHeight2());
			repeatX = (int) Math.floor(stretchedWidth
					/ (double) patches[1].getWidth2());
			final int remainderWidth = stretchedWidth
					- repeatX * patches[1].getWidth2();
			repeatY = (int) Math.floor(stretchedHeight
					/ (double) patches[3].getHeight2());
			final int remainderHeight = stretchedHeight
					- repeatY * patches[3].getHeight2();
			horizontalSegments = new Rect[3];
			// Each partial slice takes its first two constructor values from the matching middle
			// slice through getDepth and getIndex, changing only the width here and only the
			// height for verticalSegments.
			horizontalSegments[0] = new Rect(patches[1].getDepth(), patches[1].getIndex(),
					remainderWidth, patches[1].getHeight2());
			horizontalSegments[1] = new Rect(patches[4].getDepth(), patches[4].getIndex(),
					remainderWidth, patches[4].getHeight2());
			horizontalSegments[2] = new Rect(patches[7].getDepth(), patches[7].getIndex(),
					remainderWidth, patches[7].getHeight2());
			verticalSegments = new Rect[3];
			verticalSegments[0] = new Rect(patches[3].getDepth(), patches[3].getIndex(), patches[3]
					.getWidth2(), remainderHeight);
			verticalSegments[1] = new Rect(patches[4].getDepth(), patches[4].getIndex(), patches[4]
					.getWidth2(), remainderHeight);
			verticalSegments[2] = new Rect(patches[5].getDepth(), patches[5].getIndex(), patches[5]
					.getWidth2(), remainderHeight);
			centerRemainder = new Rect(horizontalSegments[1].getDepth(),
					horizontalSegments[1].getIndex(), remainderWidth,
					remainderHeight);
		} else if (mode == 2) {
			final int stretchedWidth = this.width
					- (patches[0].getWidth2() + patches[2].getWidth2());
			repeatX = (int) Math.floor(stretchedWidth
					/ (double) patches[1].getWidth2());
			final int remainderWidth = stretchedWidth
					- repeatX * patches[1].getWidth2();
			horizontalSegments = new Rect[1];
			horizontalSegments[0] = new Rect(patches[1].getDepth(), patches[1].getIndex(),
					remainderWidth, patches[1].getHeight2());
		} else if (mode == 1) {
			final int stretchedHeight = this.height
					- (patches[0].getHeight2() + patches[2].getHeight2());
			repeatY = (int) Math.floor(stretchedHeight
					/ (double) patches[1].getHeight2());
			final int remainderHeight = stretchedHeight
					- repeatY * patches[1].getHeight2();
			verticalSegments = new Rect[1];
			verticalSegments[0] = new Rect(patches[1].getDepth(), patches[1].getIndex(), patches[1]
					.getWidth2(), remainderHeight);
		}
	}

	public final void draw(final int x, final int y, final Graphics g) {
		int cx = x;
		int cy = y;
		if (mode == 3) {
			// Top row: left corner, repeatX top-edge slices, the partial top slice, then the right
			// corner.
			BoundsUtil.drawPart(g, image, patches[0], x, y);
			cx = x + patches[0].getWidth2();
			for (int i = 0; i < repeatX; i++) {
				BoundsUtil.drawPart(g, image, patches[1], cx, y);
				cx += patches[1].getWidth2();
			}
			BoundsUtil.drawPart(g, image, horizontalSegments[0], cx, y);
			cx += horizontalSegments[0].getWidth2();
			BoundsUtil.drawPart(g, image, patches[2], cx, y);
			cx = x;
			// Rows start below the top row; in mode 3 patches[1] has the same height as
			// patches[0], stepY.
			cy = y + patches[1].getHeight2();
			// Each full middle row repeats the left edge, repeatX center slices, the partial
			// center slice and the right edge, then resets cx to x for the next row.
			for (int i = 0; i < repeatY; i++) {
				BoundsUtil.drawPart(g, image, patches[3], cx, cy);
				cx += patches[3].getWidth2();
				for (int j = 0; j < repeatX; j++) {
					BoundsUtil.drawPart(g, image, patches[4], cx, cy);
					cx += patches[4].getWidth2();
				}
				BoundsUtil.drawPart(g, image, horizontalSegments[1], cx, cy);
				cx += horizontalSegments[1].getWidth2();
				BoundsUtil.drawPart(g, image, patches[5], cx, cy);
				cx = x;
				cy += patches[5].getHeight2();
			}
			// One partial-height row fills the leftover height with the same column layout, after
			// which cy moves past it to the bottom row.
			BoundsUtil.drawPart(g, image, verticalSegments[0], cx, cy);
			cx += verticalSegments[0].getWidth2();
			for (int j = 0; j < repeatX; j++) {
				BoundsUtil.drawPart(g, image, verticalSegments[1], cx, cy);
				cx += verticalSegments[1].getWidth2();
			}
			BoundsUtil.drawPart(g, image, centerRemainder, cx, cy);
			cx += centerRemainder.getWidth2();
			BoundsUtil.drawPart(g, image, verticalSegments[2], cx, cy);
			cy += verticalSegments[2].getHeight2();
			cx = x;
			// Bottom row mirrors the top row using patches 6 to 8.
			BoundsUtil.drawPart(g, image, patches[6], cx, cy);
			cx += patches[6].getWidth2();
			for (int i = 0; i < repeatX; i++) {
				BoundsUtil.drawPart(g, image, patches[7], cx, cy);
				cx += patches[7].getWidth2();
			}
			BoundsUtil.drawPart(g, image, horizontalSegments[2], cx, cy);
			cx += horizontalSegments[2].getWidth2();
			BoundsUtil.drawPart(g, image, patches[8], cx, cy);
		} else if (mode == 2) {
			// Mode 2 lays out a single row left to right; mode 1 below lays out a single column
			// top to bottom.
			BoundsUtil.drawPart(g, image, patches[0], x, y);
			cx += patches[0].getWidth2();
			for (int i = 0; i < repeatX; i++) {
				BoundsUtil.drawPart(g, image, patches[1], cx, y);
				cx += patches[1].getWidth2();
			}
			BoundsUtil.drawPart(g, image, horizontalSegments[0], cx, y);
			cx += horizontalSegments[0].getWidth2();
			BoundsUtil.drawPart(g, image, patches[2], cx, y);
		} else if (mode == 1) {
			BoundsUtil.drawPart(g, image, patches[0], x, y);
			cy += patches[0].getHeight2();
			for (int i = 0; i < repeatY; i++) {
				BoundsUtil.drawPart(g, image, patches[1], x, cy);
				cy += patches[1].getHeight2();
			}
			BoundsUtil.drawPart(g, image, verticalSegments[0], x, cy);
			cy += verticalSegments[0].getHeight2();
			BoundsUtil.drawPart(g, image, patches[2], x, cy);
		}
	}

	/**
	 * Neither size may drop below the image's own size, so a smaller request keeps the image
	 * dimensions, and mode 3 is chosen whenever the image has positive width and height.
	 */
	public final Drawable resized(final int w, final int h) {
		return new NinePatchImage(image, Math.max(image.getWidth(), w), Math
				.max(image.getHeight(), h));
	}

	/**
	 * Picks a source coordinate for each axis from the part the target coordinate falls in, then
	 * reads that one pixel with getRGB.
	 */
	public final int getPixel(final int x, final int y) {
		final int[] pixel = new int[1];
		int x2 = x;
		int y2 = y;
		final int f1wid = patches[0].getWidth2();
		int f1len = 0;
		// The left part copies x directly, and the right part is aligned to the image's right
		// edge: with width 45 and a 30-wide image, x 40 reads source x 25. Otherwise x wraps
		// through the middle slice, so x 23 with a middle width of 10 reads 10 + 3 = 13.
		if (x <= f1wid) {
			x2 = x;
		} else {
			final int f2wid = patches[2].getWidth2();
			if (x >= width - f2wid) {
				x2 = x - width + image.getWidth();
			} else {
				x2 = f1wid + x % patches[1].getWidth2();
			}
		}
		f1len = patches[0].getHeight2();
		if (y <= f1len) {
			y2 = y;
		} else {
			// The bottom border height comes from the last slice, and in modes 1 and 3 the middle
			// height comes from patches[1] or patches[3], matching the slice layouts built above.
			final int f2len = patches[patches.length - 1].getHeight2();
			if (y >= height - f2len) {
				y2 = y - height + image.getHeight();
			} else {
				y2 = f1len + y % patches[mode == 1 ? 1 : 3].getHeight2();
			}
		}
		image.getRGB(pixel, 0, 1, x2, y2, 1, 1);
		return pixel[0];
	}

	public final int getHeight2() {
		return height;
	}

	public final int getWidth2() {
		return width;
	}
}
