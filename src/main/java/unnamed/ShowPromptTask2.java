/*
 * Posted by removeChild for state 0 unless cancelled. It dispatches the accept prompt with
 * PromptAcceptAction as its action, PromptResultCallback and FinishOnPromptDone; the last ends the
 * request with finish(false).
 */
package unnamed;

final class ShowPromptTask2 implements Runnable {
    private final ContentRequestManager manager;

    ShowPromptTask2(final ContentRequestManager manager) {
        this.manager = manager;
    }


    public final void run() {
        final PromptAcceptAction dispatch = new PromptAcceptAction(this);
        final PromptResultCallback promptResultCallback = new PromptResultCallback(this);
        final FinishOnPromptDone finishOnPromptDone = new FinishOnPromptDone(this);
        ContentRequestManager.getViewSwitcher(this.manager).dispatch(null, dispatch, promptResultCallback, null, finishOnPromptDone, null, null, true, (byte)3, (byte)0);
    }

    static ContentRequestManager getOuter(final ShowPromptTask2 task) {
        return task.manager;
    }
}
