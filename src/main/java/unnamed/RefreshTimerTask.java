/*
 * Timer task that posts a StartGameRunnable to the display canvas and then requests a repaint.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

    public final void run() {
        StartGameRunnable task = new StartGameRunnable();
        BaseMidlet.displayCanvas.postRunnable(task);
        BaseMidlet.displayCanvas.requestRepaint();
    }
}
