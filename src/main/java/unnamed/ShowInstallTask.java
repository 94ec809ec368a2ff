/*
 * Posted by removeChild for state 2 when no notification id is stored. It dispatches a view whose
 * action calls stopNow on the active handler and whose FinishOnFailure callback ends the request.
 */
package unnamed;

final class ShowInstallTask implements Runnable {
    private final ContentRequestManager manager;

    ShowInstallTask(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final void run() {
        final NotifyStartAction dispatch = new NotifyStartAction(this);
        final FinishOnFailure finishOnFailure = new FinishOnFailure(this);
        ContentRequestManager.getViewSwitcher(this.manager).dispatch(null, dispatch, null, null, finishOnFailure, null, null, true, (byte)3, (byte)0);
    }

    static ContentRequestManager getOuter(final ShowInstallTask task) {
        return task.manager;
    }
}
