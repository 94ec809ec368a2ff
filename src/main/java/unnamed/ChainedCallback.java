/*
 * Callback that cancels the task ViewSwitcher has recorded as pending, if there is one, and then
 * passes a null result to the wrapped callback.
 */
package unnamed;

final class ChainedCallback implements Callback {

    private final Callback next;

    ChainedCallback(Callback next) {
        this.next = next;
    }

    public final void onResult(Object data) {
        if (ViewSwitcher.getPending() != null) {
            ViewSwitcher.getPending().cancel();
        }
        if (next != null)
            next.onResult(null);
    }
}
