/*
 * Runs on the thread of a java.util.Timer, hands a TimerFinisher to TimedScreen.postToUi, then
 * asks the canvas to repaint.
 */
package unnamed;

import java.util.TimerTask;

final class TimerTick extends TimerTask {

    final TimedScreen owner;

    TimerTick(TimedScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        TimedScreen.postToUi(new TimerFinisher(this));
        BaseMidlet.displayCanvas.requestRepaint();
    }
}
