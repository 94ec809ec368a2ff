/*
 * Screen showing every emoticon as a selectable icon, grouped into grid pages inside a horizontal
 * strip with a page indicator. onHidden builds the pages and indicator, buildContent positions
 * them, and accept turns a picked icon back into its Emoticon for the midlet. The back command
 * created in the constructor is matched in setFlag to call onBack. onFocusChanged2 always drops
 * the strip and indicator, so onHidden must run again before the next buildContent.
 */
package unnamed;

public final class IconGridScreen extends ListPruner implements ObjectSink {
	private StickerScreen midlet;

	private Part handle;

	private ItemStrip layout;
	private TiledStrip pageBar;

	public IconGridScreen(final StickerScreen midlet) {
		super.model = null;
		this.midlet = midlet;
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
		ItemGridPage[] items;
		View[] itemsFirst;
		View[] itemsSecond;
		this.layout = new ItemStrip((byte) 0);

		if (DisplayCanvas.isPointerEnabled()) {
			items = new ItemGridPage[1];
			items[0] = new ItemGridPage(createItemViews());
			this.layout.setItems(items);
			this.pageBar = this.midlet.createGradient(items.length);
		} else {
			// Without pointer input the icons are split over two pages
			items = new ItemGridPage[2];
			itemsFirst = createItemViews();
			itemsSecond = new View[18];
			System.arraycopy(itemsFirst, 0, itemsSecond, 0, 18);
			items[0] = new ItemGridPage(itemsSecond);
			itemsSecond = new View[Emoticons.emoticons.size() - 18];
			System.arraycopy(itemsFirst, 18, itemsSecond, 0, itemsSecond.length);
			items[1] = new ItemGridPage(itemsSecond);
			this.layout.setItems(items);
			this.pageBar = this.midlet.createGradient(items.length);
		}

		// Page changes move the indicator through PageChangeListener.
		this.layout.addListener(new PageChangeListener(this));
	}

	private View[] createItemViews() {
		final View[] result = new View[Emoticons.emoticons
				.size()];
		// The pointer layout is 5 by 5; the key layout is 6 by 3, matching the 18-icon page split.
		final int cols = DisplayCanvas.isPointerEnabled() ? 5 : 6;
		final int rows = DisplayCanvas.isPointerEnabled() ? 5 : 3;
		final int availableWidth = BaseMidlet.displayCanvas.getWidth()
				- Metrics.unitWidth * (cols + 1);
		final int availableHeight = ActionBarLayout.getBarHeight()
				- (8 + Metrics.unitHeight)
				- 38;
		// Slots divide the space left after margins. With width 240, unitWidth 4 and 6 columns:
		// (240 - 28) / 6 = 35. With bar height 300 and unitHeight 4: (300 - 12 - 38 - 16) / 3 =
		// 78.
		final int slotWidth = availableWidth / cols;
		final int slotHeight = (availableHeight - Metrics.unitHeight
				* (rows + 1))
				/ rows;
		for (int iconIndex = 0; iconIndex < result.length; iconIndex++) {
			final Emoticon emoticon = (Emoticon) Emoticons.emoticons
					.get(iconIndex);

			final LayoutAdapter iconWidget = new LayoutAdapter(SpriteFactory
							.getImage(emoticon.getIconCode()));
			result[iconIndex] = WidgetFactory.getInstance().createGroup(
					iconWidget, iconWidget, iconWidget, this, slotWidth, slotHeight);
			// The stored index is the emoticon's position in the list, which accept uses to look
			// it back up.
			result[iconIndex].setIndex2(iconIndex);
		}
		return result;
	}

	public final void accept(final Object msg) {
		if (msg instanceof View) {
			final View overlay = (View) msg;
			// A failed lookup or cast is swallowed, so a bad index simply sends nothing to the
			// midlet.
			try {
				final Emoticon emoticon = (Emoticon) Emoticons.emoticons
						.get(overlay.getIndex2());
				midlet.notifyListener(emoticon);
			} catch (Exception e) {
			}
		}
	}

	protected final void onFocusChanged2(final boolean isClearing) {
		this.pageBar = null;
		this.layout = null;
		if (isClearing) {
			this.handle = null;
			this.midlet = null;
		}
	}

	protected final void store(final Object data) {
	}

	protected final void buildContent() {
		this.pageBar.remove(Metrics.unitHeight);
		BoundsUtil.setCenterX(pageBar, BaseMidlet.displayCanvas.getWidth() >> 1);

		// The indicator is shown only when there are two pages, but it is still positioned because
		// the strip is placed below it.
		if (layout.getItems().length > 1) {
			addChild(pageBar);
		}

		// The strip gets the height left below the indicator's offset plus its height.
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
}
