/*
 * Shows a bar with a close action and a play action, and turns key releases, pointer taps or
 * child-button selections into a listener call with ACTION_CLOSE or ACTION_PLAY. In compact mode
 * it builds two frame widgets and lets the base menu bar draw them and route input. Otherwise it
 * paints a background and two icons itself at the bottom of the display and maps keys and tap
 * positions by hand. Its size comes from a 38-pixel-high background block as wide as the display.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActionBar extends BaseMenuBar implements ObjectSink {

	private Drawable background;
	private Drawable cancelIcon;
	private Drawable confirmIcon;
	private View closeButton;
	private View playButton;
	/**
	 * Identity tokens: receivers compare them with ==, not equals.
	 */
	public static final Object ACTION_CLOSE = new Object();
	public static final Object ACTION_PLAY = new Object();
	
	
	private Callback listener;
	private boolean compact;

	
	public ActionBar(final Callback listener, final boolean compact) {
		this.compact = compact;
		this.listener = listener;
		background = SpriteFactory.createColorBlock(ColorScheme.colorBlue, BaseMidlet.displayCanvas.getWidth(), 38);
		if (compact) {
			final int bw = BaseMidlet.displayCanvas.getWidth() / 3;
			closeButton = WidgetFactory.getInstance().createFrame(new LayoutAdapter((short) 12),
					null, this, (byte) 5, bw, 38, bw, 38);
			playButton = WidgetFactory.getInstance().createFrame(new LayoutAdapter((short) 14),
					null, this, (byte) 5, bw, 38, bw, 38);
			setHeight(background.getHeight2());
			setWidth(background.getWidth2());
			// closeButton and playButton exist only in compact mode, so only this branch builds
			// the children.
			buildContent();
		} else {
			cancelIcon = SpriteFactory.getImageSprite((short) 12);
			confirmIcon = SpriteFactory.getImageSprite((short) 56);
			setHeight(background.getHeight2());
			setWidth(background.getWidth2());
		}
	}

	
	public final void buildContent() {
		// Đặt nút đóng lên phía bên phải, nút phát về phía bên trái.
		closeButton.setCapacity(background.getWidth2() - Metrics.unitWidth - closeButton.getWidth2());
		closeButton.remove(background.getHeight2() - closeButton.getHeight2() >> 1);
		playButton.setCapacity(Metrics.unitWidth);
		playButton.remove(background.getHeight2() - playButton.getHeight2() >> 1);
		// Sắp xếp các widgets trên actionbar
		addChild(new LayoutAdapter(background));
		addChild(closeButton);
		addChild(playButton);
		// Sắp xếp danh sách các phần tử có thể focus.
		setFocusChain(new Handle[] {playButton, closeButton});
	}
	
	
	/**
	 * A child frame was activated; it is matched by identity, and any other source is ignored.
	 */
	public final void accept(final Object widget) {
		if (widget == playButton)
			listener.onResult(ACTION_PLAY);
		else if (widget == closeButton)
			listener.onResult(ACTION_CLOSE);
	}
	
	
	public final void draw(final Graphics g) {
		if (compact) {
			super.draw(g);
		} else {
			// The bar is anchored at display height minus bar height; the cancel icon is
			// right-aligned with a unit margin, and the confirm icon is centred horizontally.
			background.draw(0, BaseMidlet.displayCanvas.getHeight() - height, g);
			cancelIcon.draw(background.getWidth2() - Metrics.unitWidth - cancelIcon.getWidth2(),
					BaseMidlet.displayCanvas.getHeight() - height + (height - cancelIcon.getHeight2() >> 1), g);
			confirmIcon.draw((background.getWidth2() - confirmIcon.getWidth2()) >> 1,
					BaseMidlet.displayCanvas.getHeight() - height + (height - confirmIcon.getHeight2() >> 1), g);
		}
	}
	
	
	/**
	 * Returns 3 when the key fired an action; other keys fall to the base class. Code -7 closes in
	 * both modes, and play is -6 in compact mode and -5 otherwise.
	 */
	public final int clamp(final int keyCode) {
		if (compact) {
			if (keyCode == -7) {
				listener.onResult(ACTION_CLOSE);
				return 3;
			} else if (keyCode == -6) {
				listener.onResult(ACTION_PLAY);
				return 3;
			}
			return super.clamp(keyCode);
		} else {
			if (keyCode == -7) {
				listener.onResult(ACTION_CLOSE);
				return 3;
			} else if (keyCode == -5) {
				listener.onResult(ACTION_PLAY);
				return 3;
			}
			return super.clamp(keyCode);
		}
	}
	
	
	/**
	 * Reports 3 for codes -5, -6 and -7 without notifying the listener; other codes go to
	 * super.clamp.
	 */
	public final int encode(final int keyCode) {
		if (keyCode == -5) {
			return 3;
		} else if (keyCode == -6) {
			return 3;
		} else if (keyCode == -7) {
			return 3;
		} else {
			return super.clamp(keyCode);
		}
	}
	
	
	public final int pointerReleased(final int x, final int y) {
		if (compact) {
			return super.pointerReleased(x, y);
		} else {
			// The x coordinate picks the action by thirds: with width 240, x 81..159 plays, x
			// above 160 closes, and x up to 80 or exactly 160 returns 0.
			if (x > background.getWidth2() / 3 && x < (background.getWidth2() << 1) / 3) {
				listener.onResult(ACTION_PLAY);
				return 3;
			} else if (x > (background.getWidth2() << 1) / 3) {
				listener.onResult(ACTION_CLOSE);
				return 3;
			}
			return 0;
		}
	}
	
	
}
