/*
 * Background job that clears the owning RuleRewriter's loaded flag, so the next rewrite fetches
 * rules again.
 */
package unnamed;

final class ReloadJob extends AsyncTask {
    private final DelayedReloadTask task;

    ReloadJob(DelayedReloadTask task) {
        this.task = task;
    }

    @Override
    protected final Object doInBackground() {
        RuleRewriter.markUnloaded(DelayedReloadTask.getOwner(this.task));
        return null;
    }
}
