/*
 * Posted by RatingTask. It builds a BrowserLauncher and shows its dialog, using the scheduler's
 * handler queue and a RatingCallback bound to that same launcher.
 */
package unnamed;

final class RatingRunnable
    implements Runnable
{

    private final RatingTask task;

    RatingRunnable(RatingTask ratingTask)
    {
        task = ratingTask;
    }

    public final void run()
    {
        BrowserLauncher browserLauncher = new BrowserLauncher();
        browserLauncher.showDialog(SyncScheduler.getHandlerQueue(RatingTask.getOwner(task)), new RatingCallback(browserLauncher), false);
    }
}
