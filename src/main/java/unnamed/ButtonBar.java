/*
 * Five-button bar whose buttons are built lazily in onHidden: the two end buttons use fixed icons,
 * and the three middle ones show a remote image made from a label string, or a disabled fixed icon
 * when the label is null or empty. All five share one group and the listener given to the
 * constructor. setLabels later swaps the middle overlays in place, so onHidden must have built the
 * items first; buildContent then adds the buttons as children and focuses the first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonBar extends ItemSelector {
	private ObjectSink listener;
	private String[] labels;

	public ButtonBar(final ObjectSink listener, final String[] labels,
			final int initialIndex, final int orientation) {
		super(5);
		this.listener = listener;
		this.labels = labels;
		resizeTo(initialIndex, orientation);
	}

	protected final void onFocusChanged2(final boolean isClearing) {
		// Only a clearing call drops the buttons, listener and labels; otherwise they are kept so
		// onHidden does not rebuild them.
		if (isClearing) {
			this.items = null;
			this.listener = null;
			this.labels = null;
		}
	}

	protected final void onHidden() {
		// Buttons are built once. Labels are read only at indexes 1 to 3, so the array needs at
		// least four entries.
		if (this.items == null) {
			this.items = new Item[5];
			GroupHolder buttonGroup = new GroupHolder();
			Drawable actionImage;
			LayoutAdapter actionItem;
			int buttonSize;
			for (int buttonIndex = 0; buttonIndex < 5; buttonIndex++) {
				// Each button is square, a fifth of the canvas width: 240 pixels gives 48 by 48.
				buttonSize = BaseMidlet.displayCanvas.getWidth() / 5;
				if (buttonIndex == 4) {
					this.items[buttonIndex] = ButtonIcons.getInstance().buildForm(
									new LayoutAdapter((short) 62),
									new LayoutAdapter((short) 62), listener,
									buttonSize, buttonSize);
				} else if (buttonIndex == 0) {
					this.items[buttonIndex] = ButtonIcons.getInstance().buildForm(
									new LayoutAdapter((short) 60),
									new LayoutAdapter((short) 60), listener,
									buttonSize, buttonSize);
				} else if (this.labels[buttonIndex] == null
						|| this.labels[buttonIndex].length() == 0) {
					this.items[buttonIndex] = ButtonIcons.getInstance().buildForm(
									new LayoutAdapter((short) 67),
									new LayoutAdapter((short) 67), listener,
									buttonSize, buttonSize);
					// Empty-label buttons start disabled; setLabels re-enables a button once it
					// gets a non-empty label.
					this.items[buttonIndex].setDisabled(true);
				} else {
					actionImage = LinkFactory.getInstance().createTinyLink(
							this.labels[buttonIndex]);
					((RemoteImageWidget) actionImage).activate();
					actionItem = new LayoutAdapter(actionImage);
					this.items[buttonIndex] = ButtonIcons.getInstance().buildForm(
									actionItem,
									actionItem,
									listener, buttonSize, buttonSize);
				}

				this.items[buttonIndex].disableAlphaHitTest();
				// Each button stores its own position, 0 to 4.
				this.items[buttonIndex].setIndex2(buttonIndex);
				this.items[buttonIndex].setGroup(buttonGroup);
			}
			// Labels are dropped once used; setLabels supplies a fresh array.
			this.labels = null;
		}
	}

	public final void draw(final Graphics dc) {
		dc.setColor(ColorScheme.colorPaleGray);
		dc.drawLine(0, this.height, this.left + this.width, height);
		super.draw(dc);
	}

	public final void setLabels(final String[] labels) {
		this.labels = labels;
		Item actionControl;
		Drawable overlay;
		LayoutAdapter formImage;
		// Only the middle three buttons change; the end buttons keep their fixed icons.
		for (int buttonIndex = 1; buttonIndex <= 3; buttonIndex++) {
			actionControl = this.items[buttonIndex];
			if ((formImage = (LayoutAdapter) actionControl.getNormalOverlay()) != null
					&& (overlay = formImage.getImage()) != null
					&& overlay instanceof RemoteImageWidget) {
				((RemoteImageWidget) overlay).setActive(true);
			}

			if (this.labels[buttonIndex] == null
					|| this.labels[buttonIndex].length() == 0) {
				// One adapter is shared by all five overlay states, so the button looks the same
				// whether normal, focused, pressed or grouped.
				formImage = new LayoutAdapter((short) 67);
				actionControl.setGroupOverlay(formImage);
				actionControl.setNormalOverlay(formImage);
				actionControl.setFocusedOverlay(formImage);
				actionControl.setPressedOverlay(formImage);
				actionControl.setGroupPressedOverlay(formImage);
			} else {
				overlay = LinkFactory.getInstance()
						.createTinyLink(this.labels[buttonIndex]);
				((RemoteImageWidget) overlay).activate();
				formImage = new LayoutAdapter(overlay);
				actionControl.setGroupOverlay(formImage);
				actionControl.setNormalOverlay(formImage);
				actionControl.setFocusedOverlay(formImage);
				actionControl.setPressedOverlay(formImage);
				actionControl.setGroupPressedOverlay(formImage);
				actionControl.setDisabled(false);
			}
		}
		// A single repaint is requested after all three buttons are updated.
		BaseMidlet.displayCanvas.requestRepaint();
	}

	protected final void buildContent() {
		final int buttonCount = this.items.length;
		for (int buttonIndex = 0; buttonIndex < buttonCount; buttonIndex++) {
			// The value passed to setCapacity is the first button's width times the index: with
			// 48-pixel buttons, index 3 gets 144.
			this.items[buttonIndex].setCapacity(items[0].getWidth2()
					* buttonIndex);
			this.items[buttonIndex].remove(top);
			addChild(this.items[buttonIndex]);
		}
		setFocusChain(this.items);
		focusItem(this.items[0]);
		this.items[0].setGrouped(true);
	}
}
