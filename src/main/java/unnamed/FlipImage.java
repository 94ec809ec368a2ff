/*
 * Draws one of two images, picking the image and a rotation from the current frame of a Scheduler.
 * update starts that scheduler with a 200 period and the stored listener, reset stops it, and
 * isDone reports whether it has finished. draw reads the frame on each call, so what appears on
 * screen follows the scheduler's progress.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one of two images, alternating and rotating them by the current
 * animation frame.
 * 
 */
public final class FlipImage implements Drawable {
	private Scheduler animator;

	private Image normalImage;

	private Image alternateImage;

	private int period;

	private Callback listener;

	public final void update() {
		// The listener is read at call time, so setListener must run before update for that
		// listener to be passed to the scheduler.
		animator.start(period, period, listener);
	}

	public final void reset() {
		animator.stop();
	}

	public final boolean isDone() {
		return animator.isFinished();
	}

	public FlipImage(final Image normalImage, final Image alternateImage) {
		this.animator = new Scheduler(8, (byte) 1);
		this.period = 200;
		this.normalImage = normalImage;
		this.alternateImage = alternateImage;
	}

	public final void draw(final int x, final int y, final Graphics g) {
		Image img = null;
		int transform = 0;
		// Even frames show normalImage and odd frames show alternateImage. Each pair of frames
		// turns the picture a further 90 degrees; for example, frame 5 gives alternateImage
		// rotated 180.
		switch (animator.getFrame()) {
		case 0:
			img = normalImage;
			transform = Sprite.TRANS_NONE;
			break;
		case 1:
			img = alternateImage;
			transform = Sprite.TRANS_NONE;
			break;
		case 2:
			img = normalImage;
			transform = Sprite.TRANS_ROT90;
			break;
		case 3:
			img = alternateImage;
			transform = Sprite.TRANS_ROT90;
			break;
		case 4:
			img = normalImage;
			transform = Sprite.TRANS_ROT180;
			break;
		case 5:
			img = alternateImage;
			transform = Sprite.TRANS_ROT180;
			break;
		case 6:
			img = normalImage;
			transform = Sprite.TRANS_ROT270;
			break;
		// Frame 7 lands here, and so does any frame outside 0 to 7.
		default:
			img = alternateImage;
			transform = Sprite.TRANS_ROT270;
			break;
		}
		// Anchor 20 is Graphics.TOP|LEFT, so (x, y) is the top-left corner of the drawn region. On
		// 90 and 270 degree frames the drawn width and height are swapped.
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x,
				y, 20);
	}

	/**
	 * Reports the unrotated size of normalImage, even on frames where the drawn footprint is
	 * swapped.
	 */
	public final int getWidth2() {
		return normalImage.getWidth();
	}

	public final int getHeight2() {
		return normalImage.getHeight();
	}

	public final int getPixel(final int i, final int paramInt2) {
		return 0;
	}

	public final Drawable resized(final int paramInt1, final int paramInt2) {
		return null;
	}

	public final void setListener(final Callback listener) {
		this.listener = listener;
	}
}
