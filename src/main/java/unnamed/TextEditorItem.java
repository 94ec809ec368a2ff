/*
 * Wraps a native Nokia TextEditor as a widget: the editor floats over the display canvas, so this
 * class keeps its position and size in step with the widget layout, draws idle, active and
 * trailing icons and a label around it, and forwards edits to a callback. Static state is shared
 * by all instances: the list updateVisibility walks, the item pressed last, the keyboard-shown
 * flag and the lock guarding them, which KeyboardListener also takes. Text set before the first
 * draw is held back and written to the editor during that draw.
 */
package unnamed;

import com.nokia.mid.ui.KeyboardVisibilityListener;
import com.nokia.mid.ui.TextEditor;
import com.nokia.mid.ui.TextEditorListener;
import com.nokia.mid.ui.VirtualKeyboard;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextEditorItem extends AbstractListener implements TextEditorListener, Callback {
	private TextEditor editor;
	private TextLabel labelView;
	private Drawable iconActive;
	private Drawable iconIdle;
	private Drawable trailingIcon;
	private int trailingX;
	private boolean suppressed;
	private static final int defaultPadding = BoundsUtil.toPixels(5.0F);
	private static boolean focusActive;
	private static final ObjectList instances = new ObjectList(2);
	private static final Object lock5 = new Object();
	private boolean focusSkip;
	static TextEditorItem focusedInstance;
	private int padding = defaultPadding;
	private Callback callback;
	private int minWidth;
	private boolean contentApplied = false;
	private String pendingText = null;

	private static KeyboardVisibilityListener keyboardListener;

	/**
	 * A true argument hides every initialized editor and false shows them again; items not yet
	 * initialized are skipped.
	 */
	public static void updateVisibility(boolean paramBoolean) {
		for (int i = 0; i < instances.size(); i++) {
			TextEditorItem item = (TextEditorItem) instances.get(i);
			if (paramBoolean) {
				if (item.isInitialized()) {
					item.cancelPending();
				}
			} else if (item.isInitialized()) {
				item.retry();
			}
		}
	}

	// shown and hidden with the canvas (DisplayCanvas.showNotify/hideNotify) and while a popup covers it; shown only while its screen is
	public final void retry() {
		if (isInitialized())
			editor.setVisible(true);
	}

	public final void cancelPending() {
		editor.setVisible(false);
	}

	protected final void onInitialize() {
		retry();
		// The contains check keeps an item from being listed twice when it is initialized more
		// than once.
		if (!instances.contains(this))
			instances.add(this);
	}

	protected final void onDispose(boolean paramBoolean) {
		cancelPending();
		// With false the editor is only hidden; with true the item leaves the canvas listeners and
		// the shared list and its editor is detached from the canvas.
		if (paramBoolean) {
			BaseMidlet.displayCanvas.removeLifecycleListener(this);
			instances.remove(this);
			this.callback = null;
			this.iconIdle = null;
			this.iconActive = null;
			this.editor.setParent(null);
			this.editor = null;
			this.trailingIcon = null;
		}
	}

	public TextEditorItem(int paramInt, TextFont paramTextFont, String paramString) {
		this(paramInt, paramTextFont, paramTextFont, paramString);
	}

	private TextEditorItem(int paramInt, TextFont paramTextFont1, TextFont paramTextFont2, String paramString) {
		try {
			try {
				// Map the input type to TextEditor constraints
				int j = paramInt;
				int i;
				if (j == 5)
					i = 1;
				else if (j == 3)
					i = 65536;
				else if (j == 2)
					i = 3;
				else if (j == 6)
					i = 3;
				else
					i = 0;
				// At most 2048 characters; the editor starts 1 by 1 pixel until setWidth and
				// setHeight size it.
				this.editor = TextEditor.createTextEditor("", 2048, i, 1, 1);
			} catch (Exception localException) {
				// If the mapped constraints are rejected, the editor is created again with
				// constraint 0.
				this.editor = TextEditor.createTextEditor("", 2048, 0, 1, 1);
			}
			this.editor.setParent(BaseMidlet.displayCanvas);
			this.editor.setMultiline(false);
			this.editor.setTouchEnabled(true);
			this.editor.setTextEditorListener(this);
			Font font = this.editor.getFont();
			font = Font.getFont(font.getFace(), font.getStyle(), 8);
			this.editor.setFont(font);
			if (paramTextFont1 != null)
				this.minWidth = paramTextFont1.getColor();
			this.editor.setForegroundColor(-13421773);
			BaseMidlet.displayCanvas.addLifecycleListener((Callback) this);
			this.labelView = new TextLabel(paramString, paramTextFont2);
			this.labelView.clearBackground();

			// Only the first item constructed registers the keyboard listener, and it stays the
			// fallback item for every later one.
			if (keyboardListener == null) {
				keyboardListener = new KeyboardListener(this);
				VirtualKeyboard.setVisibilityListener(keyboardListener);
			}
		} catch (Exception localException) {
		}
	}

	public final void unlockFocus() {
		this.focusSkip = false;
	}

	public final void lockFocus() {
		this.focusSkip = true;
	}

	public final int encode(int paramInt) {
		return 0;
	}

	public final int clamp(int paramInt) {
		return 0;
	}

	public final void inputAction(TextEditor paramTextEditor, int paramInt) {
		try {
			// Action bit 0x80 makes the popup follow the current keyboard height.
			if ((paramInt & 0x80) == 128)
				DisplayCanvas.getInstance().updatePopup(focusedInstance != null ? focusedInstance : this,
						VirtualKeyboard.getHeight());
			// The first line break at an index above 0 is cut out, e.g. "ab\ncd" becomes "abcd"
			// and "ab\n" becomes "ab"; a break at index 0 stays. The listener is detached during
			// setContent so the rewrite is not reported back here, and the callback is not
			// notified.
			if ((paramTextEditor.getContent() != null) && (paramTextEditor.getContent().indexOf('\n') > 0)) {
				this.editor.setTextEditorListener(null);
				String str = paramTextEditor.getContent().indexOf('\n') == paramTextEditor.getContent().length() - 1
						? ""
						: paramTextEditor.getContent().substring(paramTextEditor.getContent().indexOf('\n') + 1);
				paramTextEditor
						.setContent(paramTextEditor.getContent().substring(0, paramTextEditor.getContent().indexOf('\n')) + str);
				this.editor.setTextEditorListener(this);
				return;
			}
		} catch (Exception localException) {
		}
		if (this.callback != null) {
			this.callback.setEntry(this, 10);
			BaseMidlet.displayCanvas.requestRepaint();
		}
	}

	/**
	 * Records this item for KeyboardListener and focuses the editor only while the keyboard is not
	 * flagged as shown.
	 */
	public final int pointerPressed(int paramInt1, int paramInt2) {
		synchronized (lock5) {
			focusedInstance = this;
			if (!focusActive)
				this.editor.setFocus(true);
			return super.pointerPressed(paramInt1, paramInt2);
		}
	}

	public final void setSuppressed(boolean paramBoolean) {
		this.suppressed = paramBoolean;
	}

	protected final void onFocusChanged(boolean paramBoolean) {
		synchronized (lock5) {
			if (!this.suppressed) {
				// One lockFocus call makes exactly one focus change be ignored; gaining focus
				// never focuses the editor, which only pointerPressed does.
				if (this.focusSkip) {
					this.focusSkip = false;
					return;
				}
				if (!paramBoolean)
					this.editor.setFocus(false);
				return;
			}
		}
	}

	public final void onItem(Drawable paramDrawable) {
		this.trailingIcon = paramDrawable;
	}

	public final void setCapacity(int paramInt) {
		super.setCapacity(paramInt);
		if (this.trailingIcon != null) {
			// With padding 5, a 16-pixel icon and a value of 10, the editor starts at 10 + 5 + 16
			// + 5 = 36.
			this.editor.setPosition(paramInt + this.padding + this.trailingIcon.getWidth2() + this.padding,
					this.editor.getPositionY());
			this.trailingX = this.padding;
		} else {
			this.editor.setPosition(paramInt + this.padding, this.editor.getPositionY());
		}
		this.labelView.setCapacity(paramInt + this.padding);
	}

	public final void remove(int paramInt) {
		super.remove(paramInt);
		// E.g. 20 with padding 5 gives an editor top of 20 + 2 + 4 = 26; the label is centered on
		// the given value, 2 pixels lower.
		this.editor.setPosition(this.editor.getPositionX(), paramInt + (this.padding >> 1) + 4);
		this.labelView.remove(paramInt - (this.labelView.getHeight2() >> 1) + 2);
	}

	public final void setWidth(int paramInt) {
		super.setWidth(paramInt);
		if (this.trailingIcon != null)
			this.editor.setSize(paramInt - (this.padding << 1) - this.trailingIcon.getWidth2() - this.padding,
					this.editor.getHeight());
		else
			this.editor.setSize(paramInt - (this.padding << 1), this.editor.getHeight());
		// Shift binds looser than +, so this is width minus twice (left + padding): 200 - (10 + 5)
		// * 2 = 170.
		this.labelView.setLines(paramInt - (this.left + this.padding << 1));
	}

	public final void setHeight(int paramInt) {
		super.setHeight(paramInt);
		this.editor.setSize(this.editor.getWidth(), paramInt - this.padding);
	}

	public final void draw(Graphics paramGraphics) {
		try {
			super.draw(paramGraphics);
			int i = paramGraphics.getTranslateY();
			// The editor is placed in canvas coordinates, so the current y translation is added on
			// each draw to keep it aligned when content scrolls.
			this.editor.setPosition(this.editor.getPositionX(), this.top + (this.padding >> 1) + i + 3);
			if (isFocused()) {
				if (this.iconActive != null)
					this.iconActive.draw(getDepth(), getIndex(), paramGraphics);
			} else if (this.iconIdle != null)
				this.iconIdle.draw(getDepth(), getIndex(), paramGraphics);
			if (this.trailingIcon != null) {
				// Subtraction binds tighter than the shift, centering the icon: height 40 and icon
				// 16 give 12.
				int j = this.height - this.trailingIcon.getHeight2() >> 1;
				this.trailingIcon.draw(this.trailingX, j + getIndex(), paramGraphics);
			}
			this.labelView.draw(paramGraphics);

			// Apply content that was set before the first paint
			if (!contentApplied && pendingText != null && pendingText.length() > 0) {
				// Setting the flag before accept stops accept from caching the text again; it
				// stays true, so later accept calls write straight to the editor.
				contentApplied = true;
				accept(pendingText);
				pendingText = null;
			}

			contentApplied = true;
		} catch (Exception localException) {
		}
	}

	public final void onEvent(Callback paramCallback) {
		this.callback = paramCallback;
	}

	public final void onIndex(int paramInt) {
		// Adds to the current padding, so repeated calls accumulate.
		this.padding += paramInt;
	}

	public final void onPair(Drawable paramDrawable1, Drawable paramDrawable2) {
		this.iconActive = paramDrawable2;
		this.iconIdle = paramDrawable1;
		// The first argument is the idle drawable; the item takes its size, which also resizes the
		// editor.
		setWidth(this.iconIdle.getWidth2());
		setHeight(this.iconIdle.getHeight2());
	}

	public final void accept(String paramString) {
		try {
			// Cache content for later usage
			if (!contentApplied && paramString != null && paramString.length() > 0) {
				pendingText = paramString;
				return;
			}
			// Null or empty text is never cached; it is written at once, with the caret at the end
			// or at 0 for null.
			if (this.editor == null)
				return;
			this.editor.setContent(paramString);
			this.editor.setCaret(paramString == null ? 0 : paramString.length());
		} catch (Exception localException) {
		}
	}

	public final String getValue() {
		// If content was cached, return it
		if (pendingText != null && pendingText.length() > 0) {
			// Cached text is returned untrimmed, unlike editor content.
			return pendingText;
		}

		// If editor is not initialized, return empty string
		if (this.editor == null) {
			return "";
		}

		// If editor content is not available, return empty string
		String str;
		if ((str = this.editor.getContent()) == null) {
			return "";
		}

		// Return trimmed content
		return str.trim();
	}

	public final int count() {
		return this.editor.getCaretPosition();
	}

    static Object getLock() {
        return lock5;
    }

    /**
     * Returns the stored value; KeyboardListener sets it true on show and false on hide.
     */
    static boolean setFocusActive(boolean focusActive) {
        return TextEditorItem.focusActive = focusActive;
    }
}
