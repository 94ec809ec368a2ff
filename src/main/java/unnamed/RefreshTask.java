/*
 * Timer task that posts a RefreshRunnable to the display canvas and requests a repaint. getOwner
 * gives the runnable its scheduler.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class RefreshTask extends AsyncTask
{

    private final SyncScheduler owner;

    RefreshTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object doInBackground() {
        BaseMidlet.displayCanvas.postRunnable(new RefreshRunnable(this));
        ((Canvas)BaseMidlet.displayCanvas).repaint();
        return null;
    }

    static SyncScheduler getOwner(RefreshTask refreshTask)
    {
        return refreshTask.owner;
    }
}
