package unnamed;

/**
 * Ends the request behind the choice view with finish(false), reaching the manager through
 * ShowChoiceTask and ChoiceHandler, and ignores the passed result.
 */
final class FinishOnResult implements Callback {
    private final ShowChoiceTask task;

    FinishOnResult(final ShowChoiceTask task) {
        this.task = task;
    }

    public final void onResult(final Object o) {
        ContentRequestManager.finishFailed(ChoiceHandler.getOuter(ShowChoiceTask.getOuter(this.task)));
    }
}
