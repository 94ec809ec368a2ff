/*
 * Timer task that starts ContentRequestManager with true and the scheduler's shared handler queue,
 * then clears the scheduler's prompt slot.
 */
package unnamed;

final class ShowPromptTask extends AsyncTask
{

    private final SyncScheduler owner;

    ShowPromptTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object doInBackground() {
        ContentRequestManager.getInstance().start(true, SyncScheduler.getHandlerQueue(owner), false, null);
        SyncScheduler.clearPromptTask(owner);
        return null;
    }
}
