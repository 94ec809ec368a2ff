package unnamed;

final class HidePromptTask extends AbstractJob
{

    private final SyncScheduler owner;

    HidePromptTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object execute() {
        ContentRequestManager.getInstance().start(false, SyncScheduler.getHandlerQueue(owner), false, null);
        SyncScheduler.clearPromptTask(owner);
        return null;
    }
}
