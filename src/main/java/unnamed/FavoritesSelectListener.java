/*
 * Back-command handler for the pending list: hands its selected items to the detail screen, goes
 * back, then forgets the pending list.
 */
package unnamed;

final class FavoritesSelectListener implements Callback {

	private final FavoritesScreen screen;

	FavoritesSelectListener(FavoritesScreen screen) {
		this.screen = screen;
	}

	public final void setFlag(final Part recorder, final byte b) {
		final ObjectList selectedItems = FavoritesScreen.getPendingList(this.screen).getSelectedItems();
		// Needs detailScreen to be set already by OpenListListener; otherwise this throws
		// NullPointerException.
		this.screen.detailScreen.setSelected(selectedItems);
		Node.goBack();
		FavoritesScreen.clearPendingList(this.screen);
	}
}
