/*
 * Ends a timed screen by clearing its owner's timer field and then removing the owner from the
 * shared display canvas.
 */
package unnamed;

final class TimerFinisher implements Runnable {

    private final TimerTick task;

    TimerFinisher(TimerTick task) {
        this.task = task;
    }

    public final void run() {
        this.task.owner.timer = null;
        // The cast means the owner must also implement Refreshable, or a ClassCastException is
        // thrown.
        DisplayCanvas.getInstance().removeScreen((Refreshable) this.task.owner);
    }
}
