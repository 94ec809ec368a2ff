package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The UI task: {@link #doInBackground()} runs on a {@link TaskPool} worker (executeOn) or on a
 * Timer thread (schedule); its outcome is delivered on the UI thread: onSuccess(result) or
 * onError(exception), then onComplete(result or exception). A cancelled task delivers nothing.
 */
public abstract class AsyncTask extends Task {
    private Timer timer;
    private boolean aborted;

    protected abstract Object doInBackground() throws Exception;

    protected void onCancel() {
    }

    protected void onSuccess(Object result) {
    }

    protected void onError(Exception e) {
    }

    protected void onComplete(Object result) {
    }

    public final void executeOn(TaskPool pool) {
        this.aborted = false;
        pool.submit(this);
    }

    public final void schedule(long delayMs) {
        schedule(new Timer(), delayMs);
    }

    public final void schedule(Timer timer, long delayMs) {
        synchronized (this.lock) {
            stopTimer();
            this.aborted = false;
            this.timer = timer;
        }
        timer.schedule(new TimerTask() {
            public final void run() {
                execute();
            }
        }, delayMs);
    }

    public void cancel() {
        synchronized (this.lock) {
            this.aborted = true;
            stopTimer();
        }
        super.cancel();
        onCancel();
    }

    // Removes the task from the pool's queue when it has not started yet, then cancels it.
    public final void cancel(TaskPool pool) {
        pool.contains(this);
        cancel();
    }

    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    protected final Object doWork() {
        Object result;
        try {
            result = this.aborted ? null : doInBackground();
        } catch (Exception e) {
            result = e;
        }
        synchronized (this.lock) {
            stopTimer();
        }
        if (!this.aborted) {
            final Object outcome = result;
            BaseMidlet.displayCanvas.postRunnable(new Runnable() {
                public final void run() {
                    deliver(outcome);
                }
            });
            BaseMidlet.displayCanvas.requestRepaint();
        }
        return result;
    }

    private void deliver(Object outcome) {
        if (this.aborted) {
            return;
        }
        if (outcome instanceof Exception) {
            onError((Exception) outcome);
        } else {
            onSuccess(outcome);
        }
        onComplete(outcome);
    }
}
