package unnamed;

/**
 * A one-line text input field: a focusable Handle with an idle/active frame, an optional icon in front
 * of the text, and a Callback told (setEntry(field, 10)) when the text changes.
 * Its only implementation is TextEditorItem, which wraps Nokia's TextEditor.
 */
public abstract class AbstractListener extends Handle {

	/** The entered text, trimmed; "" when there is none. */
	public abstract String getValue();

	/** Replaces the text and puts the caret at its end. */
	public abstract void accept(String text);

	/** The caret position in the text. */
	public abstract int count();

	/** Sets the frames drawn when idle and when focused; the field takes the size of the idle one. */
	public abstract void onPair(Drawable idle, Drawable active);

	/** Widens the inner padding by the given amount. */
	public abstract void onIndex(int padding);

	/** Sets the icon drawn in front of the text. */
	public abstract void onItem(Drawable icon);

	/** Sets the callback told when the text changes. */
	public abstract void onEvent(Callback listener);
}
