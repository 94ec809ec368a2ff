/*
 * Timer task that force-interrupts the target Task only if it is still running and not cancelled,
 * as checked under the task's lock.
 */
package unnamed;

import java.util.TimerTask;

final class TimeoutTask2 extends TimerTask {
    private final Task target;

    TimeoutTask2(Task target) {
        this.target = target;
    }

    @Override
    public final void run() {
        synchronized (this.target.lock) {
            if (this.target.running && !this.target.cancelled) {
                Task task = this.target;
            } else {
                return;
            }
        }
        Task.forceInterrupt(this.target);
    }
}
