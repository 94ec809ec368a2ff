package unnamed;

final class PromptResultCallback implements Callback {
    private final ShowPromptTask2 task;

    PromptResultCallback(final ShowPromptTask2 task) {
        this.task = task;
    }

    /**
     * Completes the accept prompt unless the request was cancelled: removes the menu entry, marks
     * the manager inactive and gives doneCallback a new Object. resultCallback is neither notified
     * nor cleared here.
     */
    public final void onResult(final Object o) {
        if (ContentRequestManager.isCancelled(ShowPromptTask2.getOuter(this.task))) {
            return;
        }
        BaseMidlet.displayCanvas.removeMenuEntry((Object)ShowPromptTask2.getOuter(this.task));
        ContentRequestManager.deactivate(ShowPromptTask2.getOuter(this.task));
        if (ContentRequestManager.getDoneCallback(ShowPromptTask2.getOuter(this.task)) != null) {
            ContentRequestManager.getDoneCallback(ShowPromptTask2.getOuter(this.task)).onResult(new Object());
            ContentRequestManager.clearDoneCallback(ShowPromptTask2.getOuter(this.task));
        }
    }

}
