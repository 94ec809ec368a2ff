package unnamed;

/**
 * Ends the start-step request with finish(false), ignoring the passed result, so pending callbacks
 * receive null.
 */
final class FinishOnDoneAlt implements Callback {
    private final ContentRequestManager manager;

    FinishOnDoneAlt(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final void onResult(final Object o) {
        ContentRequestManager.finishFailed(this.manager);
    }
}
