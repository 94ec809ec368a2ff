/*
 * Close retakes the photo and leaves the preview. Any other action queues SaveImageCallback, and
 * its result is forwarded through ForwardCallback to the photo screen's listener.
 */
package unnamed;

final class PreviewCallback implements Callback {
	
	private final PreviewScreen screen;
	
	PreviewCallback(PreviewScreen screen) {
		this.screen = screen;
	}

	public final void onResult(final Object action) {
		if (action == ActionBar.ACTION_CLOSE) {
			// Bắt đầu chụp lại
			PreviewScreen.getOwner(screen).startCapture();
			PreviewScreen.getOwner(screen).imageData = null;
			Node.goBack();
		} else {
			final PhotoScreen owner = PreviewScreen.getOwner(screen);
			owner.enqueueWithResult(new SaveImageCallback(owner), null, null, new ForwardCallback(owner), false, true, (byte) 3);
		}
	}
}
