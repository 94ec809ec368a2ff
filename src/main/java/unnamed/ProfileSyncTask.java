/*
 * Timer task that connects the RealtimeClient singleton and then clears the scheduler's poll slot.
 */
package unnamed;

final class ProfileSyncTask extends AsyncTask
{

    private final SyncScheduler owner;

    ProfileSyncTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object doInBackground() {
        RealtimeClient.getInstance().connect();
        SyncScheduler.clearPollTask(owner);
        return null;
    }
}
