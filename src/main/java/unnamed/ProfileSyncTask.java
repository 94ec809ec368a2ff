package unnamed;

final class ProfileSyncTask extends AbstractJob
{

    private final SyncScheduler owner;

    ProfileSyncTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object execute() {
        RealtimeClient.getInstance().connect();
        SyncScheduler.clearPollTask(owner);
        return null;
    }
}
