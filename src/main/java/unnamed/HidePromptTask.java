/*
 * Timer task that starts ContentRequestManager with false and the scheduler's shared handler
 * queue, then clears the scheduler's prompt slot.
 */
package unnamed;

final class HidePromptTask extends AsyncTask
{

    private final SyncScheduler owner;

    HidePromptTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object doInBackground() {
        ContentRequestManager.getInstance().start(false, SyncScheduler.getHandlerQueue(owner), false, null);
        SyncScheduler.clearPromptTask(owner);
        return null;
    }
}
