/*
 * Deferred task that, on success, calls fireClick on the owner's currently selected page and then
 * requests garbage collection.
 */
package unnamed;

final class DelayedPageLoad extends AsyncTask {
	private final PageSelectListener listener;

	DelayedPageLoad(final PageSelectListener listener) {
		this.listener = listener;
	}

	protected final Object doInBackground() {
		return null;
	}

	protected final void onSuccess(final Object result) {
		for (int i = 0; i < listener.getOwner().getPages().length; i++) {
			if (i == listener.getOwner().getSelectedIndex().intValue()) {
				listener.getOwner().getPages()[i].fireClick();
				System.gc();
				return;
			}
		}
	}

}
