/*
 * Lays out an array of Container items in a scrollable strip: side by side when orientation is 1,
 * where extent is width, or stacked when it is 2, where extent is height. Only a window of items
 * is kept live: firstIndex to lastIndex, with firstOffset pixels of the first item hidden before
 * the leading edge and tailGap pixels of the last item past the trailing edge. draw rebuilds that
 * window when layoutDirty is set, then paints it item after item. Pointer and key input goes to
 * the selected item first. Otherwise drags and key steps become distances handed to ScrollTask,
 * which feeds them back through scrollBy and ends with handleAction to snap to an item edge, while
 * items get focusGained and focusLost as they enter or leave the window.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class ItemStrip extends Handle implements Entity {

	private static final int DRAG_THRESHOLD = BoundsUtil.toPixels(5.0F);
	private static final int FLICK_LIMIT = BoundsUtil.toPixels(60.0F);
	private static final Container[] NO_ITEMS = new Container[0];
	private Container[] items;
	private int orientation;
	/**
	 * Running total of pixels moved by scrollBy; draw zeroes it on every rebuild.
	 */
	private int scrollOffset;
	private int firstIndex;
	/**
	 * Zero or negative: how far the first visible item starts before the leading edge.
	 */
	private int firstOffset;
	private int lastIndex;
	/**
	 * How far the last visible item reaches past the trailing edge; it can stay negative after
	 * draw when all items together are shorter than the strip.
	 */
	private int tailGap;
	ScrollState scrollState;
	private final ScrollTask scroller;
	private long lastTouchTime;
	/**
	 * Pixels per millisecond of the last drag step that passed DRAG_THRESHOLD.
	 */
	private float flingSpeed;
	private long lastFlingTime;
	/**
	 * 21 after forward movement (a drag toward the leading edge, or advanceItem), 23 after
	 * backward movement; handleAction uses it to pick a snap direction.
	 */
	private int keyDirection;
	/**
	 * Press point; drags and releases are passed to the selected item relative to it.
	 */
	private int downX;
	private int downY;
	private int lastX;
	private int lastY;
	/**
	 * Press point in the selected item's own coordinates.
	 */
	private int cursorX;
	private int cursorY;
	/**
	 * Snap code applied when a gesture ends: 14 (re-clip only) in the default constructor, 15 in
	 * the byte one.
	 */
	private int idleAction;
	/**
	 * Snap code that ScrollTask passes to handleAction when an animation stops.
	 */
	int actionCode;
	/**
	 * Set only by the byte constructor; it disables flinging on release.
	 */
	private boolean fastMode;
	/**
	 * Caller's clip, saved by draw and restored when painting ends.
	 */
	private final MutableRect clipView;
	/**
	 * Index of the enabled item, or -1 for none.
	 */
	private int selected;
	/**
	 * Set by setItems; makes the next draw rebuild the visible window.
	 */
	private boolean layoutDirty;

	/**
	 * Vertical strip whose idle code is 14, so releasing a drag only re-clips the edge items.
	 */
	public ItemStrip() {
		this.scrollOffset = 0;
		this.firstIndex = 0;
		this.firstOffset = 0;
		this.lastIndex = 0;
		this.tailGap = -1;
		this.scrollState = new ScrollState();
		this.scroller = new ScrollTask(this);
		this.keyDirection = 21;
		this.downX = -1;
		this.downY = -1;
		this.lastX = -1;
		this.lastY = -1;
		this.idleAction = 14;
		this.actionCode = 14;
		this.clipView = new MutableRect();
		this.layoutDirty = true;
		this.orientation = 2;
		this.setItems(NO_ITEMS);
	}

	/**
	 * Horizontal variant: orientation 1, no fling on release, and snap code 15, so a released drag
	 * settles on whichever item shows at least FLICK_LIMIT.
	 */
	public ItemStrip(final byte b) {
		this.scrollOffset = 0;
		this.firstIndex = 0;
		this.firstOffset = 0;
		this.lastIndex = 0;
		this.tailGap = -1;
		this.scrollState = new ScrollState();
		this.scroller = new ScrollTask(this);
		this.keyDirection = 21;
		this.downX = -1;
		this.downY = -1;
		this.lastX = -1;
		this.lastY = -1;
		this.idleAction = 14;
		this.actionCode = 14;
		this.clipView = new MutableRect();
		this.layoutDirty = true;
		this.orientation = 1;
		this.setItems(NO_ITEMS);
		this.fastMode = true;
		this.idleAction = 15;
	}

	/**
	 * Stores the array as given and defers all layout to the next draw.
	 */
	public final void setItems(final Container[] items) {
		this.items = items;
		this.layoutDirty = true;
	}

	public final void setItem(final Container container) {
		this.setItems(new Container[]{container});
	}

	protected final void onFocusChanged(final boolean b) {
		super.onFocusChanged(b);
		if (this.selected >= 0) {
			this.items[this.selected].setEnabled(b);
		}
	}

	private void selectItem(final int n) {
		this.switchSelection(this.selected, n);
	}

	/**
	 * Keeps at most one item enabled, and enables the new one only while the strip has focus; -1
	 * on either side skips that side.
	 */
	private void switchSelection(final int selected, final int selected2) {
		if (selected == selected2) {
			return;
		}
		if (selected >= 0) {
			this.items[selected].setEnabled(false);
		}
		if (selected2 >= 0) {
			this.items[selected2].setEnabled(this.isFocused());
		}
		this.selected = selected2;
	}

	// Moves the strip by n pixels, bringing items in and out at both edges; returns the distance actually moved.
	public final int scrollBy(final int n) {
		// Saved so that listeners are told only when the first visible item changes.
		final int firstIndex = this.firstIndex;
		final int extentOf = extentOf(this.orientation, this);
		int n2;
		// Forward: tailGap shrinks by n and new items are brought in until it is non-negative; at
		// the last item the move is cut short, e.g. tailGap 20 and n 50 give tailGap -30, so n2 =
		// 20.
		if (n >= 0) {
			this.tailGap -= n;
			n2 = n;
			while (this.tailGap < 0) {
				if (this.lastIndex >= this.items.length - 1) {
					n2 = n + this.tailGap;
					this.tailGap = 0;
					break;
				}
				++this.lastIndex;
				this.items[this.lastIndex].focusGained();
				this.tailGap += extentOf(this.orientation, this.items[this.lastIndex]);
			}
			this.firstOffset -= n2;
			int n3;
			// Drop leading items that have scrolled fully out; an item whose extent equals
			// -firstOffset also goes.
			while ((n3 = extentOf(this.orientation, this.items[this.firstIndex])) <= -this.firstOffset) {
				this.items[this.firstIndex].focusLost();
				++this.firstIndex;
				this.firstOffset += n3;
			}
		} else {
			// Backward: n is negative, so firstOffset grows into a gap before the first item and
			// earlier items are pulled in to fill it.
			this.firstOffset -= n;
			while (this.firstIndex > 0 && this.firstOffset > 0) {
				--this.firstIndex;
				// focusGained is sent only while the gap is narrower than the strip's own extent.
				if (this.firstOffset < extentOf) {
					this.items[this.firstIndex].focusGained();
				}
				this.firstOffset -= extentOf(this.orientation, this.items[this.firstIndex]);
			}
			// Reached item 0 with a gap left, so the move is shortened, e.g. firstOffset -10 and n
			// -30 leave a gap of 20, so n2 = -10.
			if (this.firstOffset > 0) {
				n2 = n + this.firstOffset;
				this.firstOffset = 0;
			} else {
				n2 = n;
			}
			this.tailGap -= n2;
			int n4;
			// Drop trailing items that now lie wholly past the trailing edge.
			while ((n4 = extentOf(this.orientation, this.items[this.lastIndex])) <= this.tailGap) {
				this.tailGap -= n4;
				this.items[this.lastIndex].focusLost();
				--this.lastIndex;
			}
		}
		this.fireClick();
		this.scrollOffset += n2;
		if (firstIndex != this.firstIndex) {
			final ItemStrip itemStrip = this;
			final Enumeration listenersOf = this.listenersOf(wt.class);
			while (listenersOf.hasMoreElements()) {
				((wt) listenersOf.nextElement()).indexChanged(itemStrip.firstIndex);
			}
		}
		return n2;
	}

	// Clips the partly visible first and last items to the viewport.
	private void fireClick() {
		if (this.isActive()) {
			int n = 0;
			// n is how much of the first item still shows, e.g. extent 40 and firstOffset -15 give
			// 25; n2 is the shown part of the last item.
			if (this.firstOffset < 0) {
				n = extentOf(this.orientation, this.items[this.firstIndex]) + this.firstOffset;
			}
			final int n2 = extentOf(this.orientation, this.items[this.lastIndex]) - this.tailGap;
			if (this.orientation == 1) {
				if (this.lastIndex == this.firstIndex) {
					this.items[this.lastIndex].setBounds2(0, n, this.items[this.lastIndex].getHeight2(), n2);
					return;
				}
				this.items[this.firstIndex].setBounds2(0, n, this.items[this.firstIndex].getHeight2(), this.items[this.firstIndex].getWidth2());
				this.items[this.lastIndex].setBounds2(0, 0, this.items[this.firstIndex].getHeight2(), n2);
			} else {
				if (this.lastIndex == this.firstIndex) {
					this.items[this.lastIndex].setBounds2(n, 0, n2, this.items[this.lastIndex].getWidth2());
					return;
				}
				this.items[this.firstIndex].setBounds2(n, 0, this.items[this.firstIndex].getHeight2(), this.items[this.firstIndex].getWidth2());
				this.items[this.lastIndex].setBounds2(0, 0, n2, this.items[this.lastIndex].getWidth2());
			}
		}
	}

	public final void draw(final Graphics graphics) {
		// Rebuild: release every item of the old window, then measure again from the start of the
		// list.
		if (this.layoutDirty) {
			this.layoutDirty = false;
			this.scrollOffset = 0;
			for (int i = this.firstIndex; i <= this.lastIndex; ++i) {
				this.items[i].focusLost();
			}
			final int length = this.items.length;
			int firstOffset = 0;
			this.firstIndex = -1;
			this.firstOffset = 0;
			while (this.firstIndex < length - 1) {
				++this.firstIndex;
				if ((firstOffset += extentOf(this.orientation, this.items[this.firstIndex])) < this.scrollOffset) {
					continue;
				}
				this.firstOffset = firstOffset - extentOf(this.orientation, this.items[this.firstIndex]) - this.scrollOffset;
				break;
			}
			// Start tailGap one viewport back and add item extents until it reaches zero or the
			// list ends, e.g. viewport 100 and items of 40 give -100, -60, -20, 20, ending with
			// lastIndex 2 and tailGap 20.
			this.tailGap = this.firstOffset - extentOf(this.orientation, this);
			this.lastIndex = this.firstIndex;
			do {
				if (this.isActive()) {
					this.items[this.lastIndex].focusGained();
				}
				this.tailGap += extentOf(this.orientation, this.items[this.lastIndex]);
			} while (this.tailGap < 0 && this.lastIndex < length - 1 && ++this.lastIndex > 0);
			this.fireClick();
			// Every rebuild selects item 0.
			this.selectItem(0);
		}
		super.draw(graphics);
		// Save the caller's clip before narrowing it to the strip.
		this.clipView.setBounds(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
		BoundsUtil.applyClip(graphics, this);
		graphics.translate(super.left, super.top);
		// The first item is shifted by firstOffset and each later one by the previous item's
		// extent, so items are drawn end to end.
		int n = this.firstOffset;
		int firstIndex = this.firstIndex;
		if (this.orientation == 1) {
			final int translateX = graphics.getTranslateX();
			do {
				Container positioned = this.items[firstIndex % this.items.length];
				graphics.translate(n, 0);
				n = positioned.getWidth2();
				positioned.draw(graphics);
			} while (++firstIndex <= this.lastIndex);
			// Undo the accumulated translation together with the strip's own origin.
			final int n2 = graphics.getTranslateX() - translateX;
			graphics.translate(-(super.left + n2), -super.top);
		} else {
			final int translateY = graphics.getTranslateY();
			do {
				Container positioned = this.items[firstIndex % this.items.length];
				graphics.translate(0, n);
				n = positioned.getHeight2();
				positioned.draw(graphics);
			} while (++firstIndex <= this.lastIndex);
			final int n2 = graphics.getTranslateY() - translateY;
			graphics.translate(-super.left, -(super.top + n2));
		}
		BoundsUtil.applyClip(graphics, this.clipView);
	}

	public final void cancelPress() {
		super.cancelPress();
		this.scrollState.reset();
		this.handleAction(this.idleAction);
	}

	public final int pointerPressed(final int n, final int n2) {
		this.lastX = n;
		this.lastY = n2;
		this.downX = n;
		this.downY = n2;
		// A press during an animation only stops it and selects nothing.
		if (!this.scrollState.isStopped()) {
			this.scrollState.reset();
			this.lastTouchTime = System.currentTimeMillis();
			this.selectItem(-1);
			return 1;
		}
		final int selected = this.selected;
		int firstOffset = this.firstOffset;
		final int n3 = n2 - super.top;
		final int n4 = n - super.left;
		// Hit test: sum extents from firstOffset; the first item whose end reaches the point is
		// selected, e.g. firstOffset -15, widths 40 and x 30 hit the second item (ending at 65)
		// with cursorX 5.
		findItem:
		{
			if (this.orientation == 1) {
				for (int i = this.firstIndex; i <= this.lastIndex; ++i) {
					final int n5 = firstOffset;
					if ((firstOffset += this.items[i].getWidth2()) >= n4) {
						this.selectItem(i);
						this.cursorX = n4 - n5;
						this.cursorY = n3;
						break findItem;
					}
				}
			} else {
				for (int j = this.firstIndex; j <= this.lastIndex; ++j) {
					final int n6 = firstOffset;
					if ((firstOffset += this.items[j].getHeight2()) >= n3) {
						this.selectItem(j);
						this.cursorY = n3 - n6;
						this.cursorX = n4;
						break findItem;
					}
				}
			}
			this.selectItem(-1);
		}
		this.switchSelection(selected, this.selected);
		// If no item was hit or its result fails hasFlag, the strip takes the press itself and
		// clears the selection; lastTouchTime starts the speed measurement.
		if (this.selected < 0 || !hasFlag(this.items[this.selected].pointerPressed(this.cursorX, this.cursorY))) {
			super.pointerPressed(n, n2);
			this.lastTouchTime = System.currentTimeMillis();
			this.selectItem(-1);
		}
		return 3;
	}

	public final int pointerDragged(final int n, final int n2) {
		int n3;
		if (this.selected >= 0) {
			// The selected item sees the drag in its own coordinates and can consume it.
			n3 = this.items[this.selected].pointerDragged(this.cursorX + n - this.downX, this.cursorY + n2 - this.downY);
			if (hasFlag(n3)) {
				return n3;
			}
		}
		int n4;
		// Distance since the last accepted point along the scroll axis; moving toward the leading
		// edge gives a positive value, which scrolls forward.
		if (this.orientation == 1) {
			n4 = this.lastX - n;
		} else {
			n4 = this.lastY - n2;
		}
		// Smaller moves accumulate until they exceed DRAG_THRESHOLD; speed is pixels per
		// millisecond since the previous step, e.g. 20 pixels in 10 ms give 2.0.
		if (Math.abs(n4) > ItemStrip.DRAG_THRESHOLD) {
			this.selectItem(-1);
			final long currentTimeMillis = System.currentTimeMillis();
			this.flingSpeed = n4 / (float) (currentTimeMillis - this.lastTouchTime);
			this.lastFlingTime = currentTimeMillis;
			this.lastTouchTime = currentTimeMillis;
			this.lastX = n;
			this.lastY = n2;
			this.scroller.scroll(n4);
		}
		return 3;
	}

	public final int pointerReleased(final int n, final int n2) {
		if (this.selected >= 0) {
			// While an item is selected, the release goes only to it.
			return this.items[this.selected].pointerReleased(this.cursorX + n - this.downX, this.cursorY + n2 - this.downY);
		}
		int n3;
		if (this.orientation == 1) {
			n3 = n - this.downX;
		} else {
			n3 = n2 - this.downY;
		}
		// Net movement since the press sets the snap direction; zero movement keeps the old one.
		if (n3 < 0) {
			this.keyDirection = 21;
		} else if (n3 > 0) {
			this.keyDirection = 23;
		}
		// Fling only if the last accepted drag step was under 300 ms ago; otherwise snap now when
		// idle, or leave the snap to the running animation through actionCode.
		if (!this.fastMode && this.flingSpeed != 0.0f && System.currentTimeMillis() - this.lastFlingTime < 300L) {
			this.scroller.fling(this.flingSpeed);
			this.actionCode = this.idleAction;
		} else if (this.scrollState.isStopped()) {
			this.handleAction(this.idleAction);
		} else {
			this.actionCode = this.idleAction;
		}
		super.pointerReleased(n, n2);
		return 3;
	}

	private static final int extentOf(final int n, final Positioned positioned) {
		if (n == 1) {
			return positioned.getWidth2();
		}
		return positioned.getHeight2();
	}

	/**
	 * Moves the selection forward: from the last visible item it first reveals that item's hidden
	 * part at once, otherwise it animates the next item in and selects it; returns false at the
	 * end of the list.
	 */
	private boolean advanceItem() {
		if (this.selected == this.lastIndex) {
			if (this.tailGap > 0) {
				this.scrollBy(this.tailGap);
				return true;
			}
			if (this.lastIndex >= this.items.length - 1) {
				return false;
			}
			final int n = this.lastIndex + 1;
			this.scroller.scroll(extentOf(this.orientation, this.items[n]));
			this.selectItem(n);
		} else {
			this.selectItem(this.selected + 1);
		}
		return true;
	}

	// Snaps the strip to an item edge after a gesture; 14 only refreshes the clipping.
	void handleAction(final int n) {
		if (n != 14) {
			// n2 and n3 are the visible parts of the first and last items.
			final int n2 = extentOf(this.orientation, this.items[this.firstIndex]) + this.firstOffset;
			final int n3 = extentOf(this.orientation, this.items[this.lastIndex]) - this.tailGap;
			// 11 snaps forward by tailGap, 12 back by firstOffset, and 13 by keyDirection.
			if (n == 11) {
				this.scroller.scroll(this.tailGap);
				return;
			}
			scrollToTail:
			{
				if (n != 12) {
					if (n != 13) {
						if (n != 15) {
							// Other codes snap toward the edge item that shows more; ties go
							// forward.
							if (n2 <= n3) {
								break scrollToTail;
							}
						} else {
							// 15: snap to whichever edge item shows at least FLICK_LIMIT in the
							// gesture's direction, e.g. after a forward drag with 70 pixels of the
							// last item showing and a limit of 60, the forward move is finished.
							if (this.keyDirection == 21) {
								if (n3 >= ItemStrip.FLICK_LIMIT) {
									this.handleAction(11);
								} else {
									this.handleAction(12);
								}
							} else if (n2 < ItemStrip.FLICK_LIMIT) {
								this.handleAction(11);
							} else {
								this.handleAction(12);
							}
							return;
						}
					} else if (this.keyDirection == 21) {
						this.scroller.scroll(this.tailGap);
						return;
					}
				}
				this.scroller.scroll(this.firstOffset);
				return;
			}
			this.scroller.scroll(this.tailGap);
			return;
		}
		this.fireClick();
	}

	/**
	 * Mirror of advanceItem toward the start; scrollBy(firstOffset) reveals the first item's
	 * hidden part immediately.
	 */
	private boolean retreatItem() {
		if (this.selected == this.firstIndex) {
			if (this.firstOffset < 0) {
				this.scrollBy(this.firstOffset);
				return true;
			}
			if (this.firstIndex <= 0) {
				return false;
			}
			final int n = this.firstIndex - 1;
			this.scroller.scroll(-extentOf(this.orientation, this.items[n]));
			this.selectItem(n);
		} else {
			this.selectItem(this.selected - 1);
		}
		return true;
	}

	public final int encode(final int n) {
		int encode = 0;
		// Keys are ignored during an animation; the selected item gets first refusal, then the
		// axis keys step the selection.
		if (!this.scrollState.isStopped()) {
			return 0;
		}
		if (this.selected >= 0) {
			encode = this.items[this.selected].encode(n);
		}
		if (!hasFlag(encode)) {
			if ((n == -4 && this.orientation == 1) || (n == -2 && this.orientation == 2)) {
				if (this.advanceItem()) {
					this.keyDirection = 21;
					return 3;
				}
			} else if (((n == -3 && this.orientation == 1) || (n == -1 && this.orientation == 2)) && this.retreatItem()) {
				this.keyDirection = 23;
				return 3;
			}
			return super.encode(n);
		}
		return encode;
	}

	public final int clamp(final int n) {
		int clamp;
		// The selected item answers first; its result is used only if it passes hasFlag.
		if (this.selected >= 0 && hasFlag(clamp = this.items[this.selected].clamp(n))) {
			return clamp;
		}
		return super.clamp(n);
	}

	public final int decode(final int n) {
		int decode = 0;
		// Same routing as encode.
		if (!this.scrollState.isStopped()) {
			return 0;
		}
		if (this.selected >= 0) {
			decode = this.items[this.selected].decode(n);
		}
		if (!hasFlag(decode)) {
			if ((n == -4 && this.orientation == 1) || (n == -2 && this.orientation == 2)) {
				if (this.advanceItem()) {
					this.keyDirection = 21;
					return 3;
				}
			} else if (((n == -3 && this.orientation == 1) || (n == -1 && this.orientation == 2)) && this.retreatItem()) {
				this.keyDirection = 23;
				return 3;
			}
			return super.decode(n);
		}
		return decode;
	}

	protected final void onActivate() {
		// Re-enter the window's items and re-clip them.
		for (int i = this.firstIndex; i <= this.lastIndex; ++i) {
			this.items[i].focusGained();
		}
		this.fireClick();
	}

	protected final void onDeactivate() {
		this.scrollState.reset();
		// Stop any animation and release every item still active, not only the window.
		for (int i = 0; i < this.items.length; ++i) {
			if (this.items[i].isActive()) {
				this.items[i].focusLost();
			}
		}
	}

	protected final void onInitialize() {
		for (int i = this.items.length - 1; i >= 0; --i) {
			this.items[i].activate();
		}
	}

	protected final void onDispose(final boolean active) {
		this.scrollState.reset();
		for (int i = this.items.length - 1; i >= 0; --i) {
			this.items[i].setActive(active);
		}
	}

	@Override
	public final void setArea(final Positioned positioned) {
		super.copyBoundsFrom(positioned);
		this.updateItemAreas();
	}

	public final void scrollTo(final int n, final int n2, final int n3) {
		this.setBounds(n, 0, n2, n3);
		this.updateItemAreas();
	}

	/**
	 * Gives each item the strip's cross-axis size and -1 along the scroll axis.
	 */
	private void updateItemAreas() {
		Rect rect;
		if (this.orientation == 1) {
			rect = new Rect(0, 0, -1, super.height);
		} else {
			rect = new Rect(0, 0, super.width, -1);
		}
		for (int i = this.items.length - 1; i >= 0; --i) {
			this.items[i].setArea(rect);
		}
	}

	public final Entity[] getItems() {
		// Returns the array itself; changing it does not set layoutDirty.
		return this.items;
	}

	public final Codec getParent() {
		if (this.selected >= 0) {
			return this.items[this.selected];
		}
		return null;
	}

	static {
		BoundsUtil.toPixels(15.0F);
	}
}
