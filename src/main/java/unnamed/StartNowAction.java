/*
 * Action of the non-login start view: calls startNow on the manager's active handler and returns
 * null.
 */
package unnamed;

final class StartNowAction implements Callback {
    private final ContentRequestManager manager;

    StartNowAction(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final Object onAction(final Object o) {
        ContentRequestManager.getActiveHandler(this.manager).startNow();
        return null;
    }
}
