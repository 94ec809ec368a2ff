/*
 * Timer task that posts a RatingRunnable to the display canvas and requests a repaint. getOwner
 * lets the runnable reach the scheduler's handler queue.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class RatingTask extends AsyncTask
{

    private final SyncScheduler owner;

    RatingTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object doInBackground() {
        BaseMidlet.displayCanvas.postRunnable(new RatingRunnable(this));
        ((Canvas)BaseMidlet.displayCanvas).repaint();
        return null;
    }

    static SyncScheduler getOwner(RatingTask ratingTask)
    {
        return ratingTask.owner;
    }
}
