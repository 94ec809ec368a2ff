package unnamed;

/**
 * Ends the install-step request with finish(false), ignoring the passed result, so pending
 * callbacks receive null.
 */
final class FinishOnError implements Callback {
    private final ContentRequestManager manager;

    FinishOnError(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final void onResult(final Object o) {
        ContentRequestManager.finishFailed(this.manager);
    }
}
