package unnamed;

final class ShowPromptTask extends AbstractJob
{

    private final SyncScheduler owner;

    ShowPromptTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object execute() {
        ContentRequestManager.getInstance().start(true, SyncScheduler.getHandlerQueue(owner), false, null);
        SyncScheduler.clearPromptTask(owner);
        return null;
    }
}
