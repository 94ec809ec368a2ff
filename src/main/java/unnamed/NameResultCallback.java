package unnamed;

final class NameResultCallback implements Callback {
    private final ShowNameTask task;

    NameResultCallback(final ShowNameTask task) {
        this.task = task;
    }

    /**
     * Handles the name prompt's result. If an invocation argument is waiting, it arms a
     * TimeoutTask and leaves resultCallback for messageArrived or the timeout. Otherwise it
     * removes the menu entry and deactivates the manager without notifying resultCallback. In both
     * cases doneCallback gets a new Object.
     */
    public final void onResult(final Object o) {
        if (ContentRequestManager.isCancelled(ShowNameTask.getOuter(this.task))) {
            return;
        }
        if (ContentRequestManager.invocationArgument != null) {
            ContentRequestManager.setTimeoutTask(ShowNameTask.getOuter(this.task), new TimeoutTask(this));
            // 15000 ms is 15 seconds; the task is stored first so that cancel and messageArrived
            // can cancel it.
            TaskPool.scheduleOnce(ContentRequestManager.getTimeoutTask(ShowNameTask.getOuter(this.task)), 15000L);
        }
        else {
            BaseMidlet.displayCanvas.removeMenuEntry((Object)ShowNameTask.getOuter(this.task));
            ContentRequestManager.deactivate(ShowNameTask.getOuter(this.task));
        }
        if (ContentRequestManager.getDoneCallback(ShowNameTask.getOuter(this.task)) != null) {
            ContentRequestManager.getDoneCallback(ShowNameTask.getOuter(this.task)).onResult(new Object());
            ContentRequestManager.clearDoneCallback(ShowNameTask.getOuter(this.task));
        }
    }

    static ShowNameTask getOuter(final NameResultCallback callback) {
        return callback.task;
    }
}
