/*
 * Posted by showPrompt and skipped once cancelled. It dispatches the name view with DownloadAction
 * as its action and NameResultCallback and FinishOnDone as callbacks; the last ends the request.
 */
package unnamed;

final class ShowNameTask implements Runnable {
    private final ContentRequestManager manager;

    ShowNameTask(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final void run() {
        final DownloadAction dispatch = new DownloadAction(this);
        final NameResultCallback nameResultCallback = new NameResultCallback(this);
        final FinishOnDone finishOnDone = new FinishOnDone(this);
        ContentRequestManager.getViewSwitcher(this.manager).dispatch(null, dispatch, nameResultCallback, null, finishOnDone, null, null, true, (byte)3, (byte)0);
    }

    static ContentRequestManager getOuter(final ShowNameTask task) {
        return task.manager;
    }
}
