/*
 * Worker thread that loops forever. It waits on the pool's shared taskQueue monitor while the
 * queue is empty, then takes a task and runs it. While a task runs, currentTask points to it and
 * the task's worker field points back to this thread.
 */
package unnamed;

final class PoolWorker extends Thread {
    private TaskPool pool;
    private Task currentTask;

    PoolWorker(TaskPool pool) {
        this.pool = pool;
    }

    @Override
    public final void run() {
        Task t;
        while (true) {
            synchronized (this.pool.taskQueue) {
                while (this.pool.taskQueue.isEmpty()) {
                    try {
                        this.pool.taskQueue.wait();
                    } catch (InterruptedException e) {
                        // woken up early; check the queue again
                    }
                }
                // Tasks are taken from the tail of the queue.
                t = (Task) this.pool.taskQueue.removeLast();
                this.currentTask = t;
                this.currentTask.worker = this;
            }
            this.pool.activeCount++;
            try {
                // Exceptions are swallowed so one failing task does not end the worker.
                t.execute();
            } catch (Exception e2) {
            }
            this.currentTask.worker = null;
            // activeCount counts the tasks running now.
            this.pool.activeCount--;
            this.currentTask = null;
        }
    }

    public final Task getCurrentTask() {
        return this.currentTask;
    }
}
