/*
 * Unboxes the event as a Boolean for TextEditorItem.updateVisibility; any other event type throws
 * ClassCastException.
 */
package unnamed;

final class SoundCallback implements Callback {

    public final void onResult(Object evt) {
        TextEditorItem.updateVisibility(((Boolean) evt).booleanValue());
    }

    SoundCallback() {
    }
}
