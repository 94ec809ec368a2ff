package unnamed;

/**
 * On failure, leaves the screen with Node.goBack unless an image was already captured.
 */
final class FailCallback implements Callback {
	
	private final PhotoScreen screen;
	
	FailCallback (PhotoScreen screen) {
		this.screen = screen;
	}

	public final void onResult(Object reason) {
		if (!PhotoScreen.isCaptured(screen)) Node.goBack();
	}
}
