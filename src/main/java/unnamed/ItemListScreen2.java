/*
 * List screen for one ItemGroup: store turns each default-kind entry into a titled row bound back
 * to this screen, and accept passes the picked entry to the midlet with the isBrowse flag.
 * buildContent sizes the shared model to the whole screen and gives it focus. The back command is
 * matched in setFlag to call onBack, and a clearing focus change drops the midlet, command and
 * data.
 */
package unnamed;

public final class ItemListScreen2 extends ListPruner implements ObjectSink {
	private StickerScreen midlet;
	private Part handle;
	private boolean isBrowse;
	private ItemGroup dataSource;
	

	public ItemListScreen2(final StickerScreen midlet, final boolean isBrowse) {
		this.midlet = midlet;
		this.isBrowse = isBrowse;
		this.handle = BoundsUtil.createBackCommand(this);
		setParentListener(buildRoot());
	}

	public final void setFlag(final Part node, final byte flag) {
		if (node == this.handle) {
			this.midlet.onBack();
		}
	}

	public final Recorder buildRoot() {
		return Recorder.simple(null, this.handle);
	}

	protected final void onHidden() {
	}

	public final void accept(final Object msg) {
		if (msg instanceof TitledEntry) {
			final TitledEntry entry = (TitledEntry) msg;
			this.midlet.onPickSticker(entry, this.isBrowse);
		}
	}

	protected final void onFocusChanged2(final boolean isClearing) {
		if (isClearing) {
			this.handle = null;
			this.midlet = null;
			this.dataSource = null;
		}
	}

	protected final void store(final Object data) {
		// The model is fired before the data check, so this happens even when null data ends the
		// method early.
		this.model.fireClick();
		
		this.dataSource = (ItemGroup) data;
		if (this.dataSource == null) {
			return;
		}
		final ObjectList contents = new ObjectList();
		LabeledEntry fileEntry;
		for (int entryIndex = 0; entryIndex < this.dataSource.getItems()
				.size(); entryIndex++) {

			fileEntry = (LabeledEntry) this.dataSource.getItems().get(
					entryIndex);

			// Entries that are not default-kind are skipped and never reach the list.
			if (!fileEntry.isDefaultKind()) {
				continue;
			}

			// Since only default-kind entries get here, the last text is always localized string
			// 150.
			final TitledItemScreen listEntry = new TitledItemScreen(fileEntry
					.getDescription(), fileEntry.getLabel(),
					BoundsUtil.colorDark, fileEntry.getSummary(), BoundsUtil.colorGray,
					fileEntry.isDefaultKind() ? Localizer.getString(
							(short) 150) : "", BoundsUtil.colorGray);
			listEntry.bind(this, fileEntry);
			contents.add(listEntry);
		}
		// All rows replace the model's contents in one call.
		this.model.replaceItems(contents);
	}

	protected final void buildContent() {
		this.model.setBounds(0, 0, getWidth2(),
				getHeight2());

		addChild((Layout) this.model);

		setFocusChain(new Handle[] { this.model });
		setFocusItem(this.model);
	}
}
