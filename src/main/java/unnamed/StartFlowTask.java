/*
 * Posted by setMode for modes 1 and 2; it picks the install step for a login flow and the start
 * step otherwise.
 */
package unnamed;

final class StartFlowTask implements Runnable {
    private final ContentRequestManager manager;

    StartFlowTask(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final void run() {
        if (ContentRequestManager.isLoginFlow(this.manager)) {
            ContentRequestManager.dispatchInstall(this.manager);
        }
        else {
            ContentRequestManager.dispatchStart(this.manager);
        }
    }
}
