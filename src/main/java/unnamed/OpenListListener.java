/*
 * Turns the loader's result into a new detail ContactListScreen. It pushes the screen before
 * filling it with that result.
 */
package unnamed;

final class OpenListListener implements Callback {

	private final FavoritesScreen screen;

	OpenListListener(final FavoritesScreen screen) {
		this.screen = screen;
	}

	public final void onResult(final Object o) {
		this.screen.detailScreen = new ContactListScreen(this.screen);
		this.screen.pushScreen((Entity) this.screen.detailScreen);
		this.screen.detailScreen.replaceData(o);
	}
}
