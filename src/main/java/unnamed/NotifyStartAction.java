package unnamed;

/**
 * Action of the install view: calls stopNow on the manager's current active handler and returns
 * null.
 */
final class NotifyStartAction implements Callback {
    private final ShowInstallTask task;

    NotifyStartAction(final ShowInstallTask task) {
        this.task = task;
    }

    public final Object onAction(final Object o) {
        ContentRequestManager.getActiveHandler(ShowInstallTask.getOuter(this.task)).stopNow();
        return null;
    }
}
