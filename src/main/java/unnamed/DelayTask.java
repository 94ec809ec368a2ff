/*
 * A Timer task for a MainScreen timeout. If the screen is not yet finished, it marks it finished
 * and posts a StartRunnable, so the dismissal runs on the display canvas.
 */
package unnamed;

import java.util.TimerTask;

final class DelayTask extends TimerTask {

    private final MainScreen owner;

    DelayTask(MainScreen owner2) {
        owner = owner2;
    }

    public final void run() {
        if (!MainScreen.isFinished(owner)) {
            MainScreen.markFinished(owner);
            StartRunnable sr = new StartRunnable(this);
            BaseMidlet.displayCanvas.postRunnable(sr);
            BaseMidlet.displayCanvas.repaint();
        }
    }

    static MainScreen getOwner(DelayTask task) {
        return task.owner;
    }
}
