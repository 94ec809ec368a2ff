/*
 * On each page change, updates the indicator and selected index and calls setActive(false) on
 * every other page.
 */
package unnamed;

final class PageSelectListener implements wt {
	private final ItemPagerScreen owner;

	PageSelectListener(final ItemPagerScreen owner) {
		this.owner = owner;
	}

	public final void indexChanged(final int newIndex) {
		System.gc();
		owner.getPageBar().setFrameCount(newIndex);
		owner.setSelectedIndex(new Integer(newIndex));
		for (int i = 0; i < owner.getPages().length; i++) {
			if (i != newIndex) {
				owner.getPages()[i].setActive(false);
			}
		}
		
		// The pending load is cancelled and replaced, so after quick page changes only the last
		// page is loaded, 1500 after the final change.
		if (owner.getDelayTask() != null) {
			try {
				owner.getDelayTask().cancel();
				owner.setDelayTask(null);
			} catch (Exception e) {
			}
		}
		owner.setDelayTask(new DelayedPageLoad(this));
		owner.getDelayTask().schedule(1500L);
	}

	final ItemPagerScreen getOwner() {
		return this.owner;
	}
}
