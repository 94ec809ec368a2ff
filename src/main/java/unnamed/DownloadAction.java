package unnamed;

final class DownloadAction implements Callback {
    private final ShowNameTask task;

    DownloadAction(final ShowNameTask task) {
        this.task = task;
    }

    public final Object onAction(final Object o) {
        final NetworkTask networkTask = new RegisterPushCallbackRequest(sessionManager.getInstance().device.userLogin);
        networkTask.setSilent();
        networkTask.getMode();
        try {
            ContentRequestManager.getActiveHandler(ShowNameTask.getOuter(this.task)).setHeader(sessionManager.getInstance().session.device.getUserLogin());
        }
        catch (Exception ex) {}
        return null;
    }
}
