/*
 * Timer task behind scheduleDelayedRepaint. Under the canvas's repaint lock, it clears the
 * scheduled flag and requests a repaint, but only if the flag is still set.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private final DisplayCanvas owner;

    RepaintTask(DisplayCanvas canvas) {
        this.owner = canvas;
    }

    public final void run() {
        synchronized (DisplayCanvas.repaintLockOf(owner)) {
            if (DisplayCanvas.isRepaintScheduledOf(owner)) {
                DisplayCanvas.clearRepaintScheduled(owner);
                owner.requestRepaint();
            }

        }
    }
}
