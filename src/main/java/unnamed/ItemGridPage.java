/*
 * Lays one page of emoticon views out as a grid whose column count depends on pointer input, with
 * equal margins, and registers the same grid for focus movement.
 */
package unnamed;

final class ItemGridPage extends Container {
	private View[] items;
	
	public ItemGridPage(final View[] items) {
		this.items = items;
	}

	public final void onFocusChanged2(final boolean isClearing) {
		items = null;
	}
	
	public final void buildContent() {
		if (items == null) {
			return;
		}
		this.width = DisplayCanvas.getInstance().getWidth();
		final int cols = DisplayCanvas.isPointerEnabled() ? 5 : 6;
		// Rows come from the total emoticon count rather than this page's views, so on a partial
		// page the unused focus-grid cells stay null.
		final int rows = (int) Math.ceil((double) Emoticons.emoticons.size()
				/ (double) cols);
		// Margins share the leftover width: 240 wide, 6 columns of 35 gives (240 - 210) / 7 = 4.
		// The same margin is used vertically.
		final int marginX = (this.width - cols * items[0].getWidth2())
				/ (cols + 1);
		final Handle[][] focusDeck = new Handle[rows][cols];

		for (int rowIndex = 0, currentIndex = 0; rowIndex < rows; rowIndex++) {
			for (int colIndex = 0; colIndex < cols && currentIndex < items.length; colIndex++, currentIndex++) {
				items[currentIndex].setCapacity((colIndex + 1) * marginX
						+ colIndex * items[currentIndex].getWidth2());
				items[currentIndex].remove((rowIndex + 1) * marginX
						+ rowIndex * items[currentIndex].getHeight2());
				addChild(items[currentIndex]);
				focusDeck[rowIndex][colIndex] = items[currentIndex];
			}
		}
		setFocusGrid(focusDeck);
		setFocusItem(focusDeck[0][0]);
	}
}
