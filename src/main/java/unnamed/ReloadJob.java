package unnamed;

final class ReloadJob extends AbstractJob {
    private final DelayedReloadTask task;

    ReloadJob(DelayedReloadTask task) {
        this.task = task;
    }

    @Override
    protected final Object compute() {
        RuleRewriter.markUnloaded(DelayedReloadTask.getOwner(this.task));
        return null;
    }
}
