/*
 * Observer that tells an ActionButton its label image has settled, passing back the key it was
 * built with.
 */
package unnamed;

final class CompletionCallback implements Callback {
    private final ActionButton owner;
    private final String key;

    CompletionCallback(ActionButton owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public final void removeItem(Object item) {
        RemoteImageWidget widget = (RemoteImageWidget) item;
        // States 2 and 3 both notify the owner; every other state is ignored.
        if (widget.getState() == 2 || widget.getState() == 3) {
            owner.onLabelLoaded(key);
        }
    }
}
