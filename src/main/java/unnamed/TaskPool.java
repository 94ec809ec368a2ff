/*
 * Keeps a queue of Task objects for a fixed set of PoolWorker threads, all started in the
 * constructor. Every queue change holds the taskQueue monitor, and submit and resume notify it
 * after adding work. pause moves queued tasks aside and counts nested calls, and the matching
 * resume puts them back at the front. cancelAll reaches running tasks through each worker's
 * getCurrentTask.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class TaskPool {
    private int maxQueued;
    private int mode;
    final LinkedArrayList taskQueue;
    private LinkedArrayList pausedTasks;
    private int pauseDepth;
    int activeCount;
    private final Vector workers;
    private static int defaultThreads = 2;

    public TaskPool() {
        this(defaultThreads);
    }

    public TaskPool(int capacity) {
        this(capacity, 1);
    }

    private TaskPool(int capacity, int mode) {
        this.taskQueue = new LinkedArrayList(6);
        // The mode argument is not read, so mode is always 1 and submit takes its first branch; a
        // maxQueued of -1 means the queue has no limit.
        this.mode = 1;
        this.maxQueued = -1;
        this.workers = new Vector(capacity);
        for (int i = 0; i < capacity; i++) {
            Thread worker = new PoolWorker(this);
            this.workers.addElement(worker);
            worker.start();
        }
    }

    // True when the queue is empty and at least one worker has no task.
    public final boolean isIdle() {
        // submit calls this while it already holds the same monitor, which Java lets a thread
        // enter again.
        synchronized (this.taskQueue) {
            if (this.taskQueue.size() > 0) {
                return false;
            }
            Enumeration e = this.workers.elements();
            while (e.hasMoreElements()) {
                PoolWorker w = (PoolWorker) e.nextElement();
                if (w.getCurrentTask() == null) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final void scheduleOnce(TimerTask task, long delayMs) {
        // Each call creates its own Timer, and so its own background thread.
        new Timer().schedule(task, delayMs);
    }

    public static final void scheduleRepeating(TimerTask task, long delayMs, long periodMs) {
        new Timer().schedule(task, delayMs, periodMs);
    }

    // Removes the task from the queue; returns whether it was queued.
    public final boolean contains(Task task) {
        boolean removed;
        synchronized (this.taskQueue) {
            removed = this.taskQueue.removeElement(task) != null;
        }
        return removed;
    }

    public final void pause() {
        synchronized (this.taskQueue) {
            this.pauseDepth++;
            // Only the outermost pause creates the holding list, and nested calls append to it.
            // Moving tasks with removeFirst and addLast keeps their order, so queue [A,B] is held
            // as [A,B].
            if (this.pauseDepth == 1) {
                this.pausedTasks = new LinkedArrayList(this.taskQueue.size());
            }
            while (!this.taskQueue.isEmpty()) {
                Object task = this.taskQueue.removeFirst();
                this.pausedTasks.addLast(task);
            }
            this.taskQueue.clear();
        }
    }

    public final void resume() {
        synchronized (this.taskQueue) {
            if (this.pausedTasks == null) {
                return;
            }
            this.pauseDepth--;
            // Extra resume calls cannot push the depth below zero.
            if (this.pauseDepth < 0) {
                this.pauseDepth = 0;
            }
            if (this.pauseDepth > 0) {
                return;
            }
            while (!this.pausedTasks.isEmpty()) {
                // Taking from the back and adding at the front restores the paused tasks in order
                // ahead of queued ones: paused [A,B] with queue [C] gives [A,B,C].
                Object task = this.pausedTasks.removeLast();
                this.taskQueue.addFirst(task);
            }
            this.taskQueue.notify();
        }
    }

    public final void submit(Task task) {
        synchronized (this.taskQueue) {
            if (this.pauseDepth > 0) {
                // While the pool is paused, new tasks go to the front of the holding list and
                // reach the queue on resume.
                this.pausedTasks.addFirst(task);
                return;
            }
            if ((this.mode & 1) > 0) {
                // When a limit is set and the queue is full, the task is dropped without notice;
                // otherwise the newest task goes to the front.
                if (this.maxQueued > 0 && this.taskQueue.size() >= this.maxQueued) {
                    return;
                } else {
                    this.taskQueue.addFirst(task);
                }
            } else {
                // In this branch a full queue loses its front task and the new task joins the
                // back, and with flag 4 set the first worker's current task is cancelled.
                if (this.maxQueued > 0 && this.taskQueue.size() >= this.maxQueued) {
                    this.taskQueue.removeFirst();
                }
                this.taskQueue.addLast(task);
                if ((this.mode & 4) > 0) {
                    if (!isIdle()) {
                        Task active = ((PoolWorker) this.workers.elementAt(0)).getCurrentTask();
                        if (active != null) {
                            active.cancel();
                        }
                    }
                }
            }
            this.taskQueue.notify();
        }
    }

    public final void cancelAll() {
        synchronized (this.taskQueue) {
            // Only the queue is cleared; tasks held by pause stay in pausedTasks.
            this.taskQueue.clear();
            Enumeration e = this.workers.elements();
            while (e.hasMoreElements()) {
                PoolWorker w = (PoolWorker) e.nextElement();
                Task t = w.getCurrentTask();
                if (t != null) {
                    t.cancel();
                }
            }
        }
    }
}
