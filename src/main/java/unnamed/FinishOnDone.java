/*
 * Ends the name-prompt request with finish(false) whatever result it is passed, so pending
 * callbacks get null.
 */
package unnamed;

final class FinishOnDone implements Callback {
    private final ShowNameTask task;

    FinishOnDone(final ShowNameTask task) {
        this.task = task;
    }

    public final void onResult(final Object o) {
        ContentRequestManager.finishFailed(ShowNameTask.getOuter(this.task));
    }
}
