package unnamed;

/**
 * Passes its result unchanged to the photo screen's listener, which is read at call time.
 */
final class ForwardCallback implements Callback {

	private final PhotoScreen screen;

	ForwardCallback(PhotoScreen screen) {
		this.screen = screen;
	}

	public final void onResult(Object self) {
		screen.listener.onResult(self);
	}
}
