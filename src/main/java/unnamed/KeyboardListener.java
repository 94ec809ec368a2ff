/*
 * Reacts to the virtual keyboard showing or hiding by showing or dismissing a DisplayCanvas popup
 * for the text item pressed last, or for the owning item if none was. It also records the keyboard
 * state in TextEditorItem, holding the same lock pointerPressed takes.
 */
package unnamed;

import com.nokia.mid.ui.KeyboardVisibilityListener;
import com.nokia.mid.ui.VirtualKeyboard;

final class KeyboardListener implements KeyboardVisibilityListener {
	private TextEditorItem focusedItem;
	private final TextEditorItem owner;

	KeyboardListener(TextEditorItem owner) {
		this.owner = owner;
	}

	public final void showNotify(int keyboardCategory) {
		synchronized (TextEditorItem.getLock()) {
			this.focusedItem = TextEditorItem.focusedInstance;
			DisplayCanvas.getInstance().showPopup(this.focusedItem != null ? this.focusedItem : this.owner, VirtualKeyboard.getHeight());
			TextEditorItem.setFocusActive(true);
		}
	}

	public final void hideNotify(int keyboardCategory) {
		synchronized (TextEditorItem.getLock()) {
			// Uses the item captured in showNotify, so the popup dismissed is the one shown even
			// if another item was pressed since.
			DisplayCanvas.getInstance().dismissPopup(this.focusedItem != null ? this.focusedItem : this.owner);
			TextEditorItem.setFocusActive(false);
		}
	}
}
