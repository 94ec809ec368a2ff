/*
 * Shows a bottom strip that is the bar height minus 38 tall. It then resets the shared list
 * cursors, and installs and starts a new pager page.
 */
package unnamed;

final class ResetCallback2 implements Callback {
	
	private final StickerScreen screen;
	
	ResetCallback2(StickerScreen screen) {
		this.screen = screen;
	}

	public final void onResult(Object self) {
		screen.show(new ProgressBar(BaseMidlet.displayCanvas.getWidth(), ActionBarLayout.getBarHeight()
				- 38));
		// reset cursor sticker
		StickerListTask.resetCursors();
		StickerScreen.setPage(screen, new ItemPagerScreen(screen, false));
		screen.start(StickerScreen.getPage(screen));
	}
}
