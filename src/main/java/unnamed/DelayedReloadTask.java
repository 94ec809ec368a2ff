/*
 * Runnable that, when run, starts a new Timer and schedules a ReloadJob after delaySeconds. The
 * job reaches the owning RuleRewriter through getOwner.
 */
package unnamed;

import java.util.Timer;

final class DelayedReloadTask implements Runnable {
    private final RuleRewriter owner;
    private final long delaySeconds;

    DelayedReloadTask(RuleRewriter owner, long delaySeconds) {
        this.owner = owner;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public final void run() {
        ReloadJob job = new ReloadJob(this);
        Timer timer = new Timer();
        // Seconds become milliseconds, so 60 gives 60000.
        job.schedule(timer, this.delaySeconds * 1000L);
    }

    static RuleRewriter getOwner(DelayedReloadTask task) {
        return task.owner;
    }
}
