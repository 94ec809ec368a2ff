/*
 * Sends an add-sticker-pack request built from the screen's current tab ids and the entry's title,
 * and returns null.
 */
package unnamed;

final class ShareCallback implements Callback {

	private final TitledEntry entry;
	private final StickerScreen screen;
	
	ShareCallback (StickerScreen screen, TitledEntry info) {
		this.screen = screen;
		this.entry = info;
	}
	
	public final Object onAction(final Object self) {
		new AddStickerPackRequest(StickerScreen.getTabsModel(screen).getIds(), entry.getTitle()).getMode();
		return null;
	}

}
