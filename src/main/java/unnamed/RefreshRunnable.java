/*
 * Posted by RefreshTask. It runs a sync through SyncManager with the scheduler's handler queue,
 * then clears the scheduler's background slot.
 */
package unnamed;

final class RefreshRunnable
    implements Runnable
{

    private final RefreshTask task;

    RefreshRunnable(RefreshTask refreshTask)
    {
        task = refreshTask;
    }

    public final void run()
    {
        SyncManager.getInstance().syncWithCallback(SyncScheduler.getHandlerQueue(RefreshTask.getOwner(task)), false, null);
        SyncScheduler.clearBackgroundTask(RefreshTask.getOwner(task));
    }
}
