/*
 * Pages the entries of an ItemGroup three at a time into LabelPages inside a horizontal strip,
 * with a page indicator above it. store builds the pages and loads the first at once;
 * PageSelectListener then records each newly shown page and schedules a DelayedPageLoad that loads
 * it later. accept maps a picked view's stored index back to its entry and hands it to the midlet
 * with the detailed flag. A clearing focus change cancels any pending task and releases the pages.
 */
package unnamed;

public final class ItemPagerScreen extends ListPruner implements ObjectSink {
	private StickerScreen midlet;

	private Part handle;

	private ItemStrip layout;
	private TiledStrip pageBar;
	private boolean detailed;
	private ItemGroup dataSource;
	/**
	 * Pending deferred page load, replaced on each page change.
	 */
	private AsyncTask delayTask;
	/**
	 * Index of the page last shown; null until the first page change.
	 */
	private Integer selectedIndex;
	private LabelPage[] pages;

	public ItemPagerScreen(final StickerScreen midlet, final boolean detailed) {
		super.model = null;
		this.midlet = midlet;
		this.detailed = detailed;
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
		if (msg instanceof View) {
			final View overlay = (View) msg;
			final TitledEntry entry = (TitledEntry) this.dataSource.getItems()
					.get(overlay.getIndex2());
			this.midlet.onPickSticker(entry, this.detailed);
		}
	}

	protected final void onFocusChanged2(final boolean isClearing) {
		if (isClearing) {
			this.handle = null;
			this.layout = null;
			this.pageBar = null;
			this.midlet = null;
			this.dataSource = null;

			if (this.delayTask != null) {
				// A failing cancel is ignored so clearing still finishes.
				try {
					this.delayTask.cancel();
					this.delayTask = null;
				} catch (Exception e) {
				}
			}

			if (pages != null) {
				for (int i = 0; i < pages.length; i++) {
					pages[i].setActive(true);
				}
				pages = null;
			}
		}
	}

	protected final void store(final Object data) {
		this.dataSource = (ItemGroup) data;
		if (this.dataSource == null) {
			return;
		}
		// Pages hold three entries each: 7 entries make 3 pages of sizes 3, 3 and 1, starting at
		// 0, 3 and 6.
		final int pageCount = (int) Math.ceil(this.dataSource.getItems().size()
				/ (double) 3);
		this.layout = new ItemStrip((byte) 0);
		int index = 0, pageSize, groupBase, offset;
		String[] labels;
		pages = new LabelPage[pageCount];

		for (int pageIndex = 0; pageIndex < pages.length; pageIndex++) {
			pageSize = Math.min(3, this.dataSource.getItems().size() - pageIndex
					* 3);
			labels = new String[pageSize];
			// The running index is also the page's first global entry, so later lookups need no
			// division.
			groupBase = index;

			for (offset = 0; offset < labels.length; offset++) {
				labels[offset] = ((TitledEntry) this.dataSource.getItems().get(
						index++)).getDescription();
			}

			pages[pageIndex] = new LabelPage(this, labels, groupBase);
		}

		this.layout.setItems(pages);

		this.pageBar = this.midlet.createGradient(pages.length);
		layout.addListener(new PageSelectListener(this));
		// The first page is loaded at once, so an empty group leaves pages[0] missing and this
		// call fails.
		pages[0].fireClick();
	}

	protected final void buildContent() {
		this.pageBar.remove(Metrics.unitHeight);
		BoundsUtil.setCenterX(pageBar, BaseMidlet.displayCanvas.getWidth() >> 1);
		addChild(this.pageBar);
		this.layout
				.scrollTo(this.pageBar.getIndex() + this.pageBar.getHeight2(),
						this.getWidth2(),
						this.getHeight2()
								- (this.pageBar.getHeight2() + this.pageBar
										.getIndex()));
		BoundsUtil.placeBelow(this.layout, this.pageBar, 0);
		BoundsUtil.setCenterX(layout, BaseMidlet.displayCanvas.getWidth() >> 1);
		addChild(this.layout);
		setFocusChain(new Handle[] { this.layout });
		setFocusItem(this.layout);
	}

	final TiledStrip getPageBar() {
		return this.pageBar;
	}

	final void setSelectedIndex(final Integer selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	final LabelPage[] getPages() {
		return this.pages;
	}

	final AsyncTask getDelayTask() {
		return this.delayTask;
	}

	final void setDelayTask(final AsyncTask delayTask) {
		this.delayTask = delayTask;
	}

	final Integer getSelectedIndex() {
		return this.selectedIndex;
	}
}
