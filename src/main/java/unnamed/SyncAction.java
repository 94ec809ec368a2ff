/*
 * Background action that sends an add-members request with the conversation's title and the given
 * items. It then refreshes the library shelf and returns null.
 */
package unnamed;

final class SyncAction implements Callback {

	private final ObjectList items;

	private final FavoritesScreen screen;

	SyncAction(FavoritesScreen screen, ObjectList items) {
		this.screen = screen;
		this.items = items;
	}

	public final Object onAction(final Object arg) {
		new AddMembersRequest(FavoritesScreen.getModel(screen).getTitle(), this.items).getMode();
		LibraryModel.getInstance().refreshShelf();
		return null;
	}
}
