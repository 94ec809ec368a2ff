/*
 * Forwards null to the wrapped callback whatever result it receives.
 */
package unnamed;

final class NullResultCallback implements Callback {
    private final Callback callback;

    NullResultCallback(Callback callback) {
        this.callback = callback;
    }

    public final void onResult(Object o) {
        this.callback.onResult(null);
    }
}
