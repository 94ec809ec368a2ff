/*
 * Fires 15 seconds after NameResultCallback schedules it, unless cancel or messageArrived cancels
 * it first. It removes the manager's menu entry, marks the manager inactive, hands null to a
 * pending result callback and then clears the stored timeout task.
 */
package unnamed;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
    private final NameResultCallback callback;

    TimeoutTask(final NameResultCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        BaseMidlet.displayCanvas.removeMenuEntry((Object)ShowNameTask.getOuter(NameResultCallback.getOuter(this.callback)));
        ContentRequestManager.deactivate(ShowNameTask.getOuter(NameResultCallback.getOuter(this.callback)));
        if (ContentRequestManager.getResultCallback(ShowNameTask.getOuter(NameResultCallback.getOuter(this.callback))) != null) {
            ContentRequestManager.getResultCallback(ShowNameTask.getOuter(NameResultCallback.getOuter(this.callback))).onResult((Object)null);
            ContentRequestManager.clearResultCallback(ShowNameTask.getOuter(NameResultCallback.getOuter(this.callback)));
        }
        // Clearing the field leaves no finished task for a later cancel or messageArrived to
        // cancel.
        ContentRequestManager.setTimeoutTask(ShowNameTask.getOuter(NameResultCallback.getOuter(this.callback)), (TimerTask)null);
    }
}
