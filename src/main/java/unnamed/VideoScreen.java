/*
 * Hosts the live camera view. When the capture hands over its video control, it creates a
 * non-compact action bar, sizes the video above it and centres the video horizontally. It paints
 * black under the bar and passes released keys and taps below the bar to it. The closing flag is
 * shared with VideoEventListener, and onFinished drops the capture and the bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

public final class VideoScreen extends CaptureCanvas {

	private ActionBar actionBar;
	private VideoCapture listener;
	
	public VideoScreen() {
	}
	
	
	public final void onFinished() {
		this.listener = null;
		this.actionBar = null;
	}	
	
	
	public final void onVideoReady(final VideoControl vc, final VideoCapture listener) {
		this.listener = listener;
		actionBar = new ActionBar(new VideoEventListener(this), false);
		vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
		int videoWidth = 0;
		try {
			final int controlSize = actionBar.getHeight2();
			final int videoHeight = BaseMidlet.displayCanvas.getHeight() - controlSize;
			if (DisplayCanvas.isPointerEnabled()) {
				videoWidth = BaseMidlet.displayCanvas.getWidth();
			} else {
				// Without a pointer, the width follows 4:3 of the height; a height of 282 gives
				// 375.
				videoWidth = (int) (videoHeight * 1.33333F);
			}
			vc.setDisplaySize(videoWidth, videoHeight);
		} catch (MediaException e) {
			
		}
		listener.configureEncoding();
		// x is half the spare width, which is negative when the video is wider than the display: a
		// 240-wide display and a 375-wide video give -68.
		vc.setDisplayLocation((BaseMidlet.displayCanvas.getWidth() - videoWidth) >> 1, 0);
	}
	
	
	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
		actionBar.draw(g);
	}
	
	
	protected final void keyReleased(final int keyCode) {
		actionBar.clamp(keyCode);
	}
	
	
	protected final void pointerReleased(final int x, final int y) {
		final int height = BaseMidlet.displayCanvas.getHeight() - actionBar.getHeight2();
		// y is made relative to the bar's top edge.
		if (y > height) actionBar.pointerReleased(x, y - height);
	}

	static VideoCapture getListener(VideoScreen screen) {
		return screen.listener;
	}
	
	
	/**
	 * Set when a snapshot starts; once it is true, close and play are both ignored.
	 */
	boolean closing;
	
	
}
