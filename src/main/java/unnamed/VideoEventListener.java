/*
 * Close disposes the capture, while play sets closing and takes a snapshot, so later presses of
 * either button are ignored.
 */
package unnamed;

final class VideoEventListener implements Callback {
	
	private final VideoScreen screen;
	
	VideoEventListener (VideoScreen screen) {
		this.screen = screen;
	}

	public final void onResult(final Object action) {
		if (action == ActionBar.ACTION_CLOSE) {
			if (!screen.closing)	VideoScreen.getListener(screen).dispose();
		} else if (action == ActionBar.ACTION_PLAY && !screen.closing) {
			screen.closing = true;
			VideoScreen.getListener(screen).takeSnapshot();
		}
	}
	
	
}
