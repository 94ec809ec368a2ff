/*
 * Runs one content request at a time as a shared singleton. start records the flow's options and
 * dispatches the first view. Later answers arrive through replaceChild, removeChild, setMode and
 * messageArrived, and each either posts a task that dispatches the next view through the
 * ViewSwitcher or calls finish. As the JSR 211 request listener, it also stores the first argument
 * of each incoming invocation in invocationArgument so that messageArrived can match it. The
 * helper classes reach its private state only through the static accessors at the end. Every path
 * that calls resultCallback or doneCallback clears it right after the call.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.lcdui.Canvas;

public final class ContentRequestManager implements Lifecycle, RequestListener, Callback {

    /**
     * Handler opened by InstallAction through BoundsUtil.openHandler; the action classes call
     * refresh, startNow, stopNow, onCommit and setVisible on it, and cancel sets it back to null.
     */
    private Callback activeHandler;
    /**
     * Content handler server looked up by this MIDlet's class name, either by registerServer or
     * lazily by invocationRequestNotify.
     */
    private static ContentHandlerServer server;
    private static ContentRequestManager sharedInstance;
    /**
     * When set, finish also turns off auto login, sets debugMode and closes the session, and
     * StartFlowTask dispatches the install step instead of the start step.
     */
    private boolean loginFlow;
    /**
     * First argument of the last invocation received; it is null until one arrives and again after
     * messageArrived matches it.
     */
    public static String invocationArgument;
    public static String NOT_INSTALLED_ERROR;
    private ViewSwitcher viewSwitcher;
    /**
     * Whether the manager is added to the display canvas menu while a request is active.
     */
    private boolean registerOnDisplay;
    /**
     * True from start until finish, cancel, a match in messageArrived or a deactivate call;
     * removeChild ignores input and cancel does nothing while it is false.
     */
    private boolean active;
    /**
     * Set by startWithDoneCallback after start returns; it is notified once with null,
     * NOT_INSTALLED_ERROR or a new Object.
     */
    private Callback doneCallback;
    private Callback resultCallback;
    /**
     * Set by cancel and cleared by start; while it is set, showPrompt and the removeChild branches
     * post nothing, and the prompt result callbacks return early.
     */
    private boolean cancelled;
    /**
     * The 15-second task that NameResultCallback schedules; cancel and messageArrived cancel it if
     * it is still stored.
     */
    private TimerTask timeoutTask;

    private ContentRequestManager() {
        this.activeHandler = null;
        this.loginFlow = false;
        this.active = false;
        this.doneCallback = null;
        this.resultCallback = null;
        this.cancelled = false;
        this.timeoutTask = null;
        // Each constructed instance registers itself, so a new instance created after
        // clearInstance is registered as well.
        Lifecycle.registry.add(this);
    }

    /**
     * Stops an active request. Its callbacks get null from finish, and then a fresh non-login flow
     * starts with no menu entry and no done callback. Any exception is swallowed.
     */
    public final void cancel() {
        try {
            if (!this.active) {
                return;
            }
            BaseMidlet.displayCanvas.removeMenuEntry((Object) this);
            this.activeHandler = null;
            this.active = false;
            // Setting this before finish keeps prompt tasks and result callbacks that are still in
            // flight from acting on the ended request.
            this.cancelled = true;
            try {
                if (this.timeoutTask != null) {
                    this.timeoutTask.cancel();
                }
            } catch (Exception ignored) {
            }

            this.finish(false);
            // start resets cancelled to false and active to true, so after this call the manager
            // is active again in a new flow.
            this.startWithDoneCallback(false, this.viewSwitcher, false, (Callback) null);
        } catch (Exception e) {
        }

    }

    /**
     * The next getInstance call builds and registers a new manager; the old instance keeps its
     * state.
     */
    public final void clearInstance() {
        sharedInstance = null;
    }

    public static ContentRequestManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ContentRequestManager();
        }

        return sharedInstance;
    }

    public final void reportStatus(boolean visible) {
        // Precondition: a handler has been opened. activeHandler is null before InstallAction runs
        // and again after cancel.
        this.activeHandler.setVisible(visible);
    }

    /**
     * Starts with no result callback, so only doneCallback is notified; doneCallback is stored
     * after start has already dispatched the first view.
     */
    public final void startWithDoneCallback(boolean loginFlow, ViewSwitcher viewSwitcher, boolean registerOnDisplay, Callback doneCallback) {
        this.start(loginFlow, viewSwitcher, registerOnDisplay, (Callback) null);
        this.doneCallback = doneCallback;
    }

    /**
     * Resets cancelled and active for a new request and replaces resultCallback without notifying
     * the previous one, then dispatches the first view with NavigationCallback and
     * RefreshCallback.
     */
    public final void start(boolean loginFlow, ViewSwitcher viewSwitcher, boolean registerOnDisplay, Callback resultCallback) {
        this.cancelled = false;
        this.active = true;
        this.resultCallback = resultCallback;
        this.loginFlow = loginFlow;
        this.viewSwitcher = viewSwitcher;
        this.registerOnDisplay = registerOnDisplay;
        if (registerOnDisplay) {
            BaseMidlet.displayCanvas.addMenuEntry((Object) this);
        }

        ContentRequestManager that = this;
        NavigationCallback navigationCallback = new NavigationCallback(that);
        RefreshCallback refreshCallback = new RefreshCallback(that);
        this.viewSwitcher.dispatch(null, navigationCallback, null, null, refreshCallback, null, null, true, (byte) 3, (byte) 0);
    }

    /**
     * If a ContentHandlerException occurs, server keeps its old value; invocationRequestNotify
     * then looks the server up itself while it is null.
     */
    public final void registerServer() {
        try {
            server = Registry.getServer(BaseMidlet.instance.getClass().getName());
            server.setListener(this);
        } catch (ContentHandlerException e) {
        }

    }

    /**
     * Posts ShowNameTask to the display canvas and requests a repaint; once the request is
     * cancelled, nothing is posted.
     */
    private void showPrompt() {
        if (!this.cancelled) {
            BaseMidlet.displayCanvas.postRunnable(new ShowNameTask(this));
            ((Canvas) BaseMidlet.displayCanvas).repaint();
        }
    }

    public final void replaceChild(Callback callback) {
        String text;
        // Example: text "" ends the request and passes null to the callbacks; text "abc" is stored
        // as the device's notificationId, and the name prompt is shown.
        if ((text = callback.getText()).length() == 0) {
            this.finish(false);
        } else {
            SessionManager.getInstance().device.notificationId = text;
            this.showPrompt();
        }
    }

    public final void messageArrived(Callback callback) {
        if (invocationArgument == null) {
            return;
        }
        // The match is by substring. With invocationArgument "x=ab&y" and key "ab", the request
        // completes, and resultCallback receives the passed callback itself.
        if (invocationArgument.indexOf(callback.getKey()) != -1) {
            BaseMidlet.displayCanvas.removeMenuEntry((Object) this);
            this.active = false;
            if (this.resultCallback != null) {
                try {
                    if (this.timeoutTask != null) {
                        this.timeoutTask.cancel();
                    }
                } catch (Exception e) {
                }

                this.resultCallback.onResult(callback);
                this.resultCallback = null;
            }

            // Clearing it keeps a later message with the same key from matching again.
            invocationArgument = null;
        }

    }

    public final void invocationRequestNotify(ContentHandlerServer handlerServer) {
        try {
            if (server == null) {
                server = Registry.getServer(BaseMidlet.instance.getClass().getName());
            }

            Invocation request;
            // Takes the pending request without blocking and keeps only its first argument; a
            // request with no arguments is left unfinished. Status 5 is the JSR 211 value of
            // Invocation.OK.
            if ((request = server.getRequest(false)) != null && request.getArgs() != null && request.getArgs().length > 0) {
                invocationArgument = request.getArgs()[0];
                server.finish(request, 5);
            }
        } catch (Exception e) {
            // On any failure the waiting result callback gets null, while active and the menu
            // entry stay as they were.
            if (this.resultCallback != null) {
                this.resultCallback.onResult((Object) null);
            }

            this.resultCallback = null;
        }

    }

    public final void removeChild(Callback callback) {
        if (!this.active) {
            return;
        }

        ContentRequestManager manager;
        switch (callback.getState()) {
        // State 0: posts the accept prompt unless the request was cancelled.
        case 0:
            {
                manager = this;
                if (!manager.cancelled) {
                    BaseMidlet.displayCanvas.postRunnable(new ShowPromptTask2(manager));
                    ((Canvas) BaseMidlet.displayCanvas).repaint();
                }
                break;
            }
        case 2:
            {
                manager = this;
                if (!manager.cancelled) {
                    // A null or empty notification id leads to the install view; any other id goes
                    // straight to the name prompt.
                    if (SessionManager.getInstance().device.notificationId == null || SessionManager.getInstance().device.notificationId.equals("")) {
                        BaseMidlet.displayCanvas.postRunnable(new ShowInstallTask(manager));
                        ((Canvas) BaseMidlet.displayCanvas).repaint();
                    }
                    else {
                        manager.showPrompt();
                    }
                }
                break;
            }
        }

        // This runs after the state branch, so a task for state 0 or 2 may already be posted when
        // the request is ended here.
        if (callback.getSessionError() != 0) {
            manager = this;
            manager.finish(false);
        }

    }

    // Ends the request and notifies pending callbacks with null, or with NOT_INSTALLED_ERROR when notInstalled is set.
    private void finish(boolean notInstalled) {
        BaseMidlet.displayCanvas.removeMenuEntry((Object) this);
        this.active = false;
        // Ending a login-flow request also turns off auto login, sets debugMode and closes the
        // session.
        if (this.loginFlow) {
            SessionManager.getInstance().session.settingsModel.setAutoLoginEnabled(false);
            SessionManager.getInstance().session.settingsModel.debugMode = true;
            SessionManager.getInstance().close();
        }

        // The result callback is notified before the done callback, and each is cleared right
        // after its call.
        if (!notInstalled) {
            if (null != this.resultCallback) {
                this.resultCallback.onResult((Object) null);
                this.resultCallback = null;
            }

            if (this.doneCallback != null) {
                this.doneCallback.onResult((Object) null);
                this.doneCallback = null;
            }
        } else {
            if (null != this.resultCallback) {
                this.resultCallback.onResult(NOT_INSTALLED_ERROR);
                this.resultCallback = null;
            }

            if (this.doneCallback != null) {
                this.doneCallback.onResult(NOT_INSTALLED_ERROR);
                this.doneCallback = null;
            }
        }

    }

    /**
     * Example: mode 2 posts StartFlowTask; mode 6 drops the menu entry and shows a confirm with
     * localized string 87, whose answer reaches ChoiceHandler.setPriority; mode 9 matches no case
     * and changes nothing.
     */
    public final void setMode(int mode) {
        switch(mode) {
        case 1:
        case 2:
            BaseMidlet.displayCanvas.postRunnable(new StartFlowTask(this));
            ((Canvas) BaseMidlet.displayCanvas).repaint();
            break;
        case 3:
            this.finish(false);
            break;
        case 4:
            this.finish(false);
            break;
        case 5:
            this.finish(false);
            break;
        case 6:
            BaseMidlet.displayCanvas.removeMenuEntry((Object) this);
            BoundsUtil.showConfirm(Localizer.getString((short) 87), new ChoiceHandler(this));
            break;
        case 7:
            this.finish(false);
            break;
        case 8:
            this.finish(false);
            break;
        case 100000:
            this.finish(false);
            break;
        case 200000:
            this.finish(false);
        }

    }

    /**
     * Static accessors for the task and callback classes of this flow, which hold a manager but
     * cannot reach its private fields.
     */
    static Callback setActiveHandler(ContentRequestManager manager, Callback handler) {
        return manager.activeHandler = handler;
    }

    static Callback getActiveHandler(ContentRequestManager manager) {
        return manager.activeHandler;
    }

    static void finishFailed(ContentRequestManager manager) {
        manager.finish(false);
    }

    static ViewSwitcher getViewSwitcher(ContentRequestManager manager) {
        return manager.viewSwitcher;
    }

    static boolean isCancelled(ContentRequestManager manager) {
        return manager.cancelled;
    }

    static TimerTask setTimeoutTask(ContentRequestManager manager, TimerTask task) {
        return manager.timeoutTask = task;
    }

    /**
     * Clears active and always returns false; it does not remove the menu entry, so callers remove
     * it first.
     */
    static boolean deactivate(ContentRequestManager manager) {
        manager.active = false;
        return false;
    }

    static Callback getResultCallback(ContentRequestManager manager) {
        return manager.resultCallback;
    }

    static Callback clearResultCallback(ContentRequestManager manager) {
        return manager.resultCallback = null;
    }

    static TimerTask getTimeoutTask(ContentRequestManager manager) {
        return manager.timeoutTask;
    }

    static Callback getDoneCallback(ContentRequestManager manager) {
        return manager.doneCallback;
    }

    static Callback clearDoneCallback(ContentRequestManager manager) {
        return manager.doneCallback = null;
    }

    static boolean isRegisterOnDisplay(ContentRequestManager manager) {
        return manager.registerOnDisplay;
    }

    /**
     * Makes both pending callbacks receive NOT_INSTALLED_ERROR instead of null.
     */
    static void finishNotInstalled(ContentRequestManager manager) {
        manager.finish(true);
    }

    static boolean isLoginFlow(ContentRequestManager manager) {
        return manager.loginFlow;
    }

    /**
     * Login flow: dispatches the view whose InstallAction opens and stores the active handler; its
     * FinishOnError callback ends the request.
     */
    static void dispatchInstall(ContentRequestManager manager) {
        InstallAction installAction = new InstallAction(manager);
        FinishOnError finishOnError = new FinishOnError(manager);
        manager.viewSwitcher.dispatch(null, installAction, null, null, finishOnError, null, null, true, (byte) 3, (byte) 0);
    }

    /**
     * Non-login flow: StartNowAction calls startNow on the active handler already stored in the
     * manager.
     */
    static void dispatchStart(ContentRequestManager manager) {
        StartNowAction startNowAction = new StartNowAction(manager);
        FinishOnDoneAlt finishOnDoneAlt = new FinishOnDoneAlt(manager);
        manager.viewSwitcher.dispatch(null, startNowAction, null, null, finishOnDoneAlt, null, null, true, (byte) 3, (byte) 0);
    }

    static {
        sharedInstance = null;
        // Marker string passed to callbacks by finish(true), so receivers can tell it from the
        // null that other endings pass.
        NOT_INSTALLED_ERROR = "NOT_INSTALL_NNAMID";
    }
}
