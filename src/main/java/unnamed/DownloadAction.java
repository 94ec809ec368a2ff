/*
 * Action of the name prompt that registers the stored notification id for push callbacks and then
 * shows or hides the active handler according to the remember-me setting.
 */
package unnamed;

final class DownloadAction implements Callback {
    private final ShowNameTask task;

    DownloadAction(final ShowNameTask task) {
        this.task = task;
    }

    public final Object onAction(final Object o) {
        final NetworkTask networkTask = new RegisterPushCallbackRequest(SessionManager.getInstance().device.notificationId);
        networkTask.setSilent();
        networkTask.getMode();
        try {
            // Any exception here, such as one from a handler that is not yet opened, is ignored,
            // so the action still returns null.
            ContentRequestManager.getActiveHandler(ShowNameTask.getOuter(this.task)).setVisible(SessionManager.getInstance().session.settingsModel.getRememberMe());
        }
        catch (Exception ex) {}
        return null;
    }
}
