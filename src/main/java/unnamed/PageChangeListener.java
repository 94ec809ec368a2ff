/*
 * Forwards strip page changes to the icon grid's page indicator as its frame count.
 */
package unnamed;

final class PageChangeListener implements wt {
	private final IconGridScreen owner;

	PageChangeListener(final IconGridScreen owner) {
		this.owner = owner;
	}

	public final void indexChanged(final int newIndex) {
		owner.getPageBar().setFrameCount(newIndex);
	}
}
