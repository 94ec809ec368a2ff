/*
 * Abstract node that queues background LoadTasks on three static pools shared by all switchers and
 * shows a UI marker while a task runs. The enqueue helpers map their arguments onto dispatch.
 * dispatch builds the task, picks a pool by actionMode, then sets up the marker by mode. Modes 0
 * and 1 execute the page key on the home screen and add a menu entry; mode 2 pushes busy on the
 * controller. LoadTask releases the marker when the task ends. The static pending field records
 * the latest single-queue task, so a replacing dispatch or a ChainedCallback can cancel it.
 */
package unnamed;

public abstract class ViewSwitcher extends Node {

    private static final TaskPool mainQueue = new TaskPool(100);
    private static final TaskPool highQueue = new TaskPool(1);
    private static final TaskPool singleQueue = new TaskPool(1);
    /**
     * Set by actionMode 2 and 3 dispatches, cleared by LoadTask.onComplete.
     */
    private static Task pending = null;

    public abstract Callback getController();

    public abstract String getPageKey();

    public abstract Callback getErrorHandler();

    public final void enqueueWithError(Callback work, Callback processResult, Callback doneFlag,
                                       Callback onError, Callback flagCallback,
                                       boolean silent, byte mode) {
        // The arguments become, in order, the task's cancel callback, background work, success
        // callback and error callback, and flagCallback goes to mode 1's ChainedCallback. silent
        // picks actionMode 3, which drops the request while the single queue is busy; otherwise
        // actionMode 2 replaces the pending task.
        dispatch(work, processResult, doneFlag, null, onError, null, flagCallback, false, mode, silent ? (byte) 3 : (byte) 2);
    }

    public final void enqueueWithResult(Callback work, Callback closeForm, Callback onError, Callback noopProcess,
                                        boolean silent, boolean hideOnError, byte mode) {
        // work becomes the background work, closeForm the success callback, onError the error
        // callback and noopProcess the done callback. hideOnError becomes LoadTask's silent flag.
        dispatch(null, work, closeForm, null, onError, noopProcess, null, hideOnError, mode, silent ? (byte) 3 : (byte) 2);
    }

    protected final void enqueue(Callback work, Callback processResult) {
        // Mode 2 shows busy on the controller, and actionMode 2 replaces any pending single-queue
        // task.
        dispatch(null, work, processResult, null, null, null, null, false, (byte) 2, (byte) 2);
    }

    protected final void enqueueDeferred(Callback work, Callback processResult) {
        // Same as enqueue, but mode 1 shows the home-screen marker with a cancelling callback
        // instead of the busy state.
        dispatch(null, work, processResult, null, null, null, null, false, (byte) 1, (byte) 2);
    }

    public final void dispatch(Callback work, Callback processResult, Callback processData,
                               Callback onAfterProcess, Callback onError, Callback closeForm,
                               Callback flagCallback, boolean hideOnError,
                               byte mode, byte actionMode) {

        BaseMidlet.prepareLayout();
        // LoadTask's parameter order differs from dispatch's: work goes to the cancel slot and
        // onAfterProcess to the final slot.
        AsyncTask task = new LoadTask(this, mode, work, processResult, processData,
                hideOnError, onError, closeForm, onAfterProcess);

        // actionMode: 3 = run only if the single queue is idle, 2 = replace the pending task,
        // 0 = high queue, 1 = main queue
        if (actionMode == 3) {
            if (singleQueue.isIdle()) {
                pending = task;
                task.executeOn(singleQueue);
            } else {
                return; // job already running, drop this one
            }
        } else if (actionMode == 2) {
            // cancelAll runs only while a task is recorded. After onComplete clears pending, the
            // next dispatch queues without cancelling.
            if (pending != null)
                singleQueue.cancelAll(); // cancel previous job
            pending = task;
            task.executeOn(singleQueue);
        } else if (actionMode == 0) {
            task.executeOn(highQueue);
        } else if (actionMode == 1) {
            task.executeOn(mainQueue);
        }


        if (mode == 0) {
            ((MessageScreen3) BaseMidlet.displayCanvas.homeHolder).execute(getPageKey());

            MessageScreen3 form = ((MessageScreen3) BaseMidlet.displayCanvas.homeHolder);
            form.createFocusManager(null);

            BaseMidlet.displayCanvas.addMenuEntry((Object) this);
        } else if (mode == 1) { // same, with a callback that cancels the pending task
            ((MessageScreen3) BaseMidlet.displayCanvas.homeHolder).execute(getPageKey());
            // When invoked, the chained callback cancels whatever task is pending, then calls
            // flagCallback with null.
            ChainedCallback chain = new ChainedCallback(flagCallback);

            MessageScreen3 form = ((MessageScreen3) BaseMidlet.displayCanvas.homeHolder);
            form.createFocusManager(chain);

            BaseMidlet.displayCanvas.addMenuEntry((Object) this);
        } else if (mode == 2) {
            ((ScreenView) getController()).pushBusy();
        }
    }

    static Task clearPending() {
        pending = null;
        // Always returns null; only the side effect of clearing pending matters.
        return null;
    }

    static Task getPending() {
        return pending;
    }
}
