package unnamed;

/**
 * Ends the request behind the accept prompt with finish(false), ignoring the passed result, so
 * pending callbacks receive null.
 */
final class FinishOnPromptDone implements Callback {
    private final ShowPromptTask2 task;

    FinishOnPromptDone(final ShowPromptTask2 task) {
        this.task = task;
    }

    public final void onResult(final Object o) {
        ContentRequestManager.finishFailed(ShowPromptTask2.getOuter(this.task));
    }
}
