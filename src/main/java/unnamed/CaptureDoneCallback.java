/*
 * Stores the captured bytes and pushes a preview built from them; the bytes must be set first
 * because the preview decodes them in its constructor.
 */
package unnamed;

final class CaptureDoneCallback implements Callback {
	
	private final PhotoScreen screen;
	
	CaptureDoneCallback(PhotoScreen screen) {
		this.screen = screen;
	}

	public final void onResult(Object self) {
		PhotoScreen.markCaptured(screen);
		screen.imageData = (byte[]) self;
		PhotoScreen.setPreview(screen, new PreviewScreen(screen));
		screen.pushScreen(PhotoScreen.getPreview(screen));
	}
}
