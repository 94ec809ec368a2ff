/*
 * Runs a camera capture flow: starting the screen starts a capture whose failure, completion and
 * navigation events go to three callbacks that hold this screen. startCapture resets the captured
 * flag and the preview, and those callbacks set them through the static accessors. A failure that
 * follows a capture therefore does not leave the screen. imageData carries the image bytes from
 * capture to preview and saving.
 */
package unnamed;

public final class PhotoScreen extends AppConfig2 {

	private PreviewScreen preview;
	private boolean captured;

	protected byte[] imageData;
	protected Callback listener;
	
	public PhotoScreen(Callback listener) {
		this.listener = listener;
		show(new ProgressBar());
	}


	protected final void onStart() {
		startCapture();
	}
	
	
	/**
	 * Also called from the preview to retake a photo; clearing captured lets a later failure go
	 * back again.
	 */
	public final void startCapture() {
		preview = null;
		captured = false;
		final VideoScreen screen = new VideoScreen();
		final VideoCapture capture = new VideoCapture(screen);
		capture.setOwner(new FailCallback(this));
		capture.setHandler(new CaptureDoneCallback(this));
		capture.setListener(new NavigateCallback());
		capture.startCapture();
	}

	
	public final void onDestroy(boolean full) {
		if (full) {
			preview = null;
			imageData = null;
			listener = null;
		}
	}

	static boolean markCaptured(PhotoScreen screen) {
		screen.captured = true;
		return true;
	}

	static PreviewScreen setPreview(PhotoScreen screen, PreviewScreen preview) {
		screen.preview = preview;
		return preview;
	}

	static PreviewScreen getPreview(PhotoScreen screen) {
		return screen.preview;
	}

	static boolean isCaptured(PhotoScreen screen) {
		return screen.captured;
	}


}
