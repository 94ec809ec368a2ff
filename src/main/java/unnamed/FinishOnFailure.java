package unnamed;

/**
 * Ends the request behind the install view with finish(false), ignoring the passed result, so
 * pending callbacks get null.
 */
final class FinishOnFailure implements Callback {
    private final ShowInstallTask task;

    FinishOnFailure(final ShowInstallTask task) {
        this.task = task;
    }

    public final void onResult(final Object o) {
        ContentRequestManager.finishFailed(ShowInstallTask.getOuter(this.task));
    }
}
