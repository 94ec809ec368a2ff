package unnamed;

import javax.microedition.lcdui.Canvas;

final class RatingTask extends AbstractJob
{

    private final SyncScheduler owner;

    RatingTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object execute() {
        BaseMidlet.displayCanvas.post(new RatingRunnable(this));
        ((Canvas)BaseMidlet.displayCanvas).repaint();
        return null;
    }

    static SyncScheduler getOwner(RatingTask ratingTask)
    {
        return ratingTask.owner;
    }
}
