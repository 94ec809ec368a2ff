/*
 * AsyncTask that carries one job built by ViewSwitcher.dispatch. doInBackground runs the work
 * callback with the switcher. onSuccess, onError and onComplete then route the result to whichever
 * optional callbacks were given. The mode decides which UI marker is released: modes 0 and 1
 * remove the switcher's menu entry, and mode 2 pops the controller's busy state. Once cancel sets
 * the cancelled flag, every callback is suppressed, but onComplete still releases the marker.
 */
package unnamed;

final class LoadTask extends AsyncTask {

    private boolean cancelled;
    private final byte mode;
    private final Callback cancelCallback;
    private final Callback work;
    private final Callback successCallback;
    private final boolean silent;
    private final Callback errorCallback;
    private final Callback doneCallback;
    private final Callback finalCallback;
    private final ViewSwitcher switcher;

    LoadTask(ViewSwitcher switcher, byte mode, Callback cancelCallback, Callback work, Callback successCallback, boolean silent, Callback errorCallback, Callback doneCallback, Callback finalCallback) {
        this.switcher = switcher;
        this.mode = mode;
        this.cancelCallback = cancelCallback;
        this.work = work;
        this.successCallback = successCallback;
        this.silent = silent;
        this.errorCallback = errorCallback;
        this.doneCallback = doneCallback;
        this.finalCallback = finalCallback;
        cancelled = false;
    }


    public final void cancel() {
        super.cancel();
        cancelled = true;
        if (mode <= 1) {
            BaseMidlet.displayCanvas.removeMenuEntry((Object) switcher);
        } else if (mode == 2) {
            ((ScreenView) switcher.getController()).popBusy();
        }
    }

    protected final void onCancel() {
        if (cancelled)
            return;
        if (cancelCallback != null)
            cancelCallback.onResult(null);
    }

    protected final Object doInBackground() {
        try {
            if (cancelled)
                return null;
            if (work == null)
                return null;
            // Only Error is caught here, reported and turned into null. Exceptions leave this
            // method.
            return work.onAction(switcher);
        } catch (Error t) {
            switcher.getErrorHandler().onResult(t);
        }
        return null;
    }

    protected final void onSuccess(Object result) {
        try {
            if (cancelled)
                return;
            if (successCallback != null)
                successCallback.onResult(result);
        } catch (Error t) {
            switcher.getErrorHandler().onResult(t);
        }
    }

    protected final void onError(Exception e) {
        if (cancelled)
            return;
        // silent suppresses only the global error report; errorCallback is still called.
        if (!silent)
            switcher.getErrorHandler().onResult(e);
        if (errorCallback != null)
            errorCallback.onResult(e);
    }

    protected final void onComplete(Object result) {
        if (mode <= 1) {
            BaseMidlet.displayCanvas.removeMenuEntry((Object) switcher);
        } else if (mode == 2) {
            ((ScreenView) switcher.getController()).popBusy();
        }

        // The marker is released before this check, so a cancelled task still gives it up.
        if (cancelled)
            return;
        if (doneCallback != null)
            doneCallback.onResult(result);
        // Clearing pending lets the next replacing dispatch queue its task without calling
        // cancelAll.
        ViewSwitcher.clearPending();
        // An Exception result still reaches doneCallback but never finalCallback.
        if (finalCallback != null)
            if (!(result instanceof Exception))
                finalCallback.onResult(result);
    }
}
