/*
 * When a result arrives, it refreshes the library model's views, then steps back two screens.
 */
package unnamed;

final class ConfirmListener implements Callback {
	ConfirmListener() {
	}

	public final void onResult(final Object o) {
		final LibraryModel instance = LibraryModel.getInstance();
		instance.refreshViews(true);
		Node.goBack();
		Node.goBack();
	}
}
