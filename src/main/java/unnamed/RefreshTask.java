package unnamed;

import javax.microedition.lcdui.Canvas;

final class RefreshTask extends AbstractJob
{

    private final SyncScheduler owner;

    RefreshTask(SyncScheduler scheduler)
    {
        owner = scheduler;
    }

    protected final Object execute() {
        BaseMidlet.displayCanvas.post(new RefreshRunnable(this));
        ((Canvas)BaseMidlet.displayCanvas).repaint();
        return null;
    }

    static SyncScheduler getOwner(RefreshTask refreshTask)
    {
        return refreshTask.owner;
    }
}
