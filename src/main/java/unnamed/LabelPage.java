/*
 * One page of up to three entries, each shown through a remote image made from its label string.
 * fireClick creates the widgets once, activates their images, requests a repaint and marks the
 * page loaded. Until then, draw paints a rounded backdrop with the shared
 * NavigationScreen.NAVIGATION animation centred on it. buildContent places the items in a row
 * without pointer input or in a centred column with it, and onFocusChanged2 releases the items,
 * listeners and children so the page must be loaded again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelPage extends Container {
	private View[] items;
	private String[] labels;
	private int startIndex;
	/**
	 * False until fireClick has activated the images; reset on every focus change.
	 */
	private boolean loaded;
	private final ItemPagerScreen owner;

	public LabelPage(final ItemPagerScreen owner, final String[] labels,
			final int startIndex) {
		this.owner = owner;
		this.labels = labels;
		this.startIndex = startIndex;
	}

	public final void draw(final Graphics graphics) {
		if (!loaded) {
			// Placeholder shown until the page's images are active
			int oldColor = graphics.getColor();
			graphics.setColor(0xfff1f0f0);
			// Subtraction binds tighter than the shift, so this centres the backdrop: (width - w)
			// / 2, where w is the animation's width plus 10.
			graphics.fillRoundRect(width
					- (NavigationScreen.NAVIGATION.getWidth2() + 10) >> 1,
					height - (NavigationScreen.NAVIGATION.getHeight2() + 10) >> 1,
					NavigationScreen.NAVIGATION.getWidth2() + 10,
					NavigationScreen.NAVIGATION.getHeight2() + 10, 5, 5);
			graphics.setColor(oldColor);
			// The shared animation advances only while it is not done and is reset once any page
			// is loaded.
			if (!NavigationScreen.NAVIGATION.isDone()) {
				NavigationScreen.NAVIGATION.update();
			}
			NavigationScreen.NAVIGATION.draw(
					width - NavigationScreen.NAVIGATION.getWidth2() >> 1,
					height - NavigationScreen.NAVIGATION.getHeight2() >> 1,
					graphics);
		} else {
			if (NavigationScreen.NAVIGATION.isDone()) {
				NavigationScreen.NAVIGATION.reset();
			}
		}

		super.draw(graphics);
	}

	protected final void onFocusChanged2(final boolean isClearing) {
		loaded = false;
		// Images are set active and listeners removed before the views are dropped, so the next
		// fireClick rebuilds them.
		if (items != null) {
			for (int iconIndex = 0; iconIndex < labels.length; iconIndex++) {
				((RemoteImageWidget) ((LayoutAdapter) items[iconIndex]
						.getNormalOverlay()).getImage()).setActive(true);
				items[iconIndex].clearListeners();
			}
			items = null;
		}
		
		if (isClearing) {
			NavigationScreen.NAVIGATION.reset();
			labels = null;
		}
		
		clearChildren();
		releaseFocusManager();
		System.gc();
	}

	public final void buildContent() {
		this.width = DisplayCanvas.getInstance().getWidth();
		this.height = ActionBarLayout.getBarHeight()
				- (8 + Metrics.unitHeight)
				- 38;
		// Nothing is laid out before fireClick has created the items.
		if (items != null) {
			for (int iconIndex = 0; iconIndex < labels.length; iconIndex++) {
				// Without pointer input the items run across, spaced by unitWidth and centred
				// vertically. With pointer input they stack down the page, spaced by unitHeight
				// and centred across.
				if (DisplayCanvas.isPointerDisabled()) {
					items[iconIndex]
							.setCapacity(Metrics.unitWidth * (iconIndex + 1)
									+ iconIndex * items[iconIndex].getWidth2());
					items[iconIndex].remove(height
							- items[iconIndex].getHeight2() >> 1);
				} else {
					items[iconIndex].setCapacity(width
							- items[iconIndex].getWidth2() >> 1);
					items[iconIndex].remove(iconIndex
							* items[iconIndex].getHeight2()
							+ (iconIndex + 1) * Metrics.unitHeight);
				}
				addChild(items[iconIndex]);
			}

			if (DisplayCanvas.isPointerDisabled()) {
				setFocusChain(items);
			} else {
				setFocusRing(items);
			}

			setFocusItem(items[0]);
		}
	}

	public final void fireClick() {
		if (items == null) {
			items = new View[labels.length];
			int iconBounds;
			if (DisplayCanvas.isPointerDisabled()) {
				// Three icons fit across with four gaps: width 240 and unitWidth 4 give (240 - 16)
				// / 3 = 74.
				iconBounds = (BaseMidlet.displayCanvas.getWidth() - (Metrics.unitWidth << 2)) / 3;
			} else {
				this.height = ActionBarLayout.getBarHeight()
						- (8 + Metrics.unitHeight)
						- 38;
				// Sets height here too, because fireClick can run before buildContent.
				iconBounds = (this.height - (Metrics.unitHeight << 2)) / 3;
			}

			for (int iconIndex = 0; iconIndex < labels.length; iconIndex++) {
				final Drawable iconLink = LinkFactory.getInstance()
						.createWideLink(labels[iconIndex]);
				final LayoutAdapter iconWidget = new LayoutAdapter(iconLink);
				items[iconIndex] = WidgetFactory.getInstance().createGroup(iconWidget,
								null, null, owner, iconBounds,
								iconBounds);
				// Adding startIndex makes the stored index point into the owner's whole entry
				// list.
				items[iconIndex].setIndex2(startIndex + iconIndex);
			}
		}
		// Images are activated on every call, even when the widgets already exist.
		for (int iconIndex = 0; iconIndex < labels.length; iconIndex++) {
			((RemoteImageWidget) ((LayoutAdapter) items[iconIndex]
					.getNormalOverlay()).getImage()).activate();
		}
		this.repaint();
		loaded = true;
	}
}
