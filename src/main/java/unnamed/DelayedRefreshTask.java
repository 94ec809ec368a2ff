/*
 * Timer task that hands the request cancel to the display canvas as a posted ReloadRunnable and
 * asks for a repaint, instead of cancelling on the timer thread.
 */
package unnamed;

import java.util.TimerTask;

final class DelayedRefreshTask extends TimerTask
{
    public final void run() {
        final ReloadRunnable reloadRunnable = new ReloadRunnable();
        BaseMidlet.displayCanvas.postRunnable(reloadRunnable);
        BaseMidlet.displayCanvas.requestRepaint();
    }
}
