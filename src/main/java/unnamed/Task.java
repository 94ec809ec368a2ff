/*
 * Runs a subclass's doWork and tracks its state under a shared lock. Execute marks the task
 * running, runs the work, then clears running and wakes threads waiting on the lock. Cancel and
 * dispose set flags and interrupt the assigned worker while a run is in progress. Default names
 * come from a static counter.
 */
package unnamed;

import java.util.TimerTask;

public abstract class Task {
    protected final Object lock = new Object();
    PoolWorker worker;
    private static int idCounter = 0;
    private String name;
    protected boolean running;
    private boolean interrupted;
    protected boolean cancelled;
    private TimerTask timeoutTask;
    private boolean disposed;

    protected abstract Object doWork();

    public Task() {
        // The name is built before the private constructor increments idCounter, so the first task
        // is named T-0 and the next T-1.
        this(new StringBuffer("T-").append(idCounter).toString());
    }

    private Task(String id) {
        this.name = id;
        idCounter++;
    }

    public synchronized void cancel() {
        this.cancelled = true;
        interruptWorker();
    }

    /**
     * This only acts while running and not already mid-interrupt, and the interrupted flag is
     * cleared after the locked block.
     */
    private void interruptWorker() {
        if (!this.interrupted && this.running) {
            this.interrupted = true;
            synchronized (this.lock) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                if (this.worker != null) {
                    this.worker.interrupt();
                }
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                // This wakes threads waiting on lock, which execute also notifies when a run ends.
                this.lock.notifyAll();
            }
            this.interrupted = false;
            return;
        }
        boolean x = this.running;
    }

    public final void execute() {
        synchronized (this.lock) {
            // A disposed task never runs again, because dispose sets this flag under the same
            // lock.
            if (this.disposed) {
                return;
            }
            this.running = true;
            // Each run resets the cancel and interrupt flags, so an earlier cancel does not carry
            // over.
            this.cancelled = false;
            this.interrupted = false;
            if (0L > 0L) {
                TimeoutTask2 tt = new TimeoutTask2(this);
                TaskPool.scheduleOnce(tt, 0L);
                this.timeoutTask = tt;
            }
        }
        try {
            doWork();
        } catch (Exception e) {
        } catch (Throwable th) {
            throw th;
        }
        synchronized (this.lock) {
            if (this.timeoutTask != null) {
                this.timeoutTask.cancel();
                this.timeoutTask = null;
            }
            this.running = false;
            this.lock.notifyAll();
        }
    }

    public final String getName() {
        return this.name;
    }

    public String toString() {
        return new StringBuffer().append(super.toString()).append("\t").append(this.name).toString();
    }

    /**
     * Setting disposed before calling cancel makes any later execute return at once, while cancel
     * interrupts a run already in progress.
     */
    public void dispose() {
        synchronized (this.lock) {
            this.disposed = true;
        }
        cancel();
    }

    /**
     * Lets package code interrupt the worker without setting cancelled.
     */
    static void forceInterrupt(Task t) {
        t.interruptWorker();
    }
}
