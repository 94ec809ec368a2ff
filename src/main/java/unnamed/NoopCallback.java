/*
 * Result sink that ignores its argument; ShowChoiceTask passes it as the choice view's no-effect
 * callback.
 */
package unnamed;

final class NoopCallback implements Callback {
    NoopCallback() {
    }

    public final void onResult(final Object o) {
    }
}
