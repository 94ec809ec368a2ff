package unnamed;

final class DelayedPageLoad extends DeferredTask {
	private final PageSelectListener listener;

	DelayedPageLoad(final PageSelectListener listener) {
		this.listener = listener;
	}

	protected final Object buildResult() {
		return null;
	}

	protected final void onResult(final Object result) {
		for (int i = 0; i < listener.getOwner().getPages().length; i++) {
			if (i == listener.getOwner().getSelectedIndex().intValue()) {
				listener.getOwner().getPages()[i].fireClick();
				System.gc();
				return;
			}
		}
	}

}
