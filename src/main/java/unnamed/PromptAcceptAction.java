package unnamed;

/**
 * Action of the accept prompt: commits the active handler first, then sends an unregister request
 * for the stored notification id.
 */
final class PromptAcceptAction implements Callback {
    private final ShowPromptTask2 task;

    PromptAcceptAction(final ShowPromptTask2 task) {
        this.task = task;
    }

    public final Object onAction(final Object o) {
        ContentRequestManager.getActiveHandler(ShowPromptTask2.getOuter(this.task)).onCommit();
        new UnregisterPushCallbackRequest(SessionManager.getInstance().device.notificationId).getMode();
        return null;
    }
}
