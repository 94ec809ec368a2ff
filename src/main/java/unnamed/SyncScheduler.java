/*
 * Singleton that schedules the program's delayed background jobs and also runs the contact sync.
 * onForeground, onShown and onUpdate start AsyncTasks, each on its own new Timer: a
 * realtime-connect poll, a refresh, a prompt task and a rating prompt. onEnter cancels whichever
 * tasks are pending. Finished tasks call back through the static accessors, both to share
 * handlerQueue and to null their own slot. Nothing here resets the started flags, so the poll,
 * background and prompt tasks are each scheduled at most once per instance.
 */
package unnamed;

import java.util.Timer;

public final class SyncScheduler implements Lifecycle, Enterable {

    private boolean pollStarted;
    private boolean backgroundStarted;
    private boolean promptStarted;
    private AsyncTask pollTask;
    private AsyncTask promptTask;
    private AsyncTask backgroundTask;
    private AsyncTask ratingTask;
    /**
     * Created lazily by getInstance. clearInstance drops it, so the next getInstance call builds a
     * scheduler with every flag cleared.
     */
    private static SyncScheduler instance;
    private AppConfig2 handlerQueue;

    public static SyncScheduler getInstance() {
        if (instance == null) {
            instance = new SyncScheduler();
        }
        return instance;
    }

    private SyncScheduler() {
        // Adds itself to Enterable.stack only if it is not already there, but adds itself to
        // Lifecycle.registry on every construction.
        if (!Enterable.stack.contains(this)) {
            Enterable.stack.add(this);
        }
        Lifecycle.registry.add(this);
        handlerQueue = new AppConfig2();
    }

    public final void clearInstance() {
        instance = null;
    }

    /**
     * Cancels and forgets each pending task and ignores any exception from cancel. The started
     * flags stay set, so later callbacks do not reschedule the poll, background or prompt tasks.
     */
    public final void onEnter() {
        if (pollTask != null) {
            try {
                pollTask.cancel();
            } catch (Exception e) {
            }
            pollTask = null;
        }
        if (promptTask != null) {
            try {
                promptTask.cancel();
            } catch (Exception e) {
            }
            promptTask = null;
        }
        if (backgroundTask != null) {
            try {
                backgroundTask.cancel();
            } catch (Exception e) {
            }
            backgroundTask = null;
        }
        if (ratingTask != null) {
            try {
                ratingTask.cancel();
            } catch (Exception e) {
            }
            ratingTask = null;
        }
    }

    /**
     * Connects after 2000 ms, once per instance.
     */
    private void startPoll() {
        if (!pollStarted) {
            pollTask = new ProfileSyncTask(this);
            pollStarted = true;
            pollTask.schedule(new Timer(), 2000L);
        }
    }

    /**
     * Refreshes the saved contact list, using schemaVersion as a state marker: kindOne while a
     * sync runs, kindTwo after success, 0 after failure. It returns at once while kindOne is set.
     * It also returns when kindTwo is set and no more than three days (259200000 ms) have passed
     * since lastCheckTime.
     */
    public final void syncContacts()
    {
        try
        {
            if (SessionManager.getInstance().session.settingsModel.schemaVersion == SettingsModel.kindOne)
            {
                return;
            }
            if (SessionManager.getInstance().session.settingsModel.schemaVersion == SettingsModel.kindTwo)
            {
                if ((System.currentTimeMillis() - SessionManager.getInstance().session.settingsModel.lastCheckTime) <= 259200000)
                {
                    return;
                }
            }
            // Marks kindOne and saves through close() before the network call, so a call made
            // while this one runs stops at the first check.
            CacheCleaner.clearContactCache();
            SessionManager.getInstance().session.settingsModel.schemaVersion = SettingsModel.kindOne;
            SessionManager.getInstance().close();
            ContactListRequest contactRequest = new ContactListRequest(null);
            contactRequest.setUncached();
            contactRequest.execute(BaseBatchRequest.store);
            String response = contactRequest.result;
            System.gc();
            ContactFetchState state = new ContactFetchState(response, 0);
            JsonArray rows = null;
            JsonObject json = new JsonObject(state.query);
            // Clearing the query releases the response string before the list is filled.
            state.query = null;
            try
            {
                // Rows come from data[0].fql_result_set. A missing step leaves rows null and skips
                // the list, yet the run still ends as a success, with kindTwo and a new
                // lastCheckTime.
                rows = json.getJsonArray("data").getJsonObject(0).getJsonArray("fql_result_set");
            }
            catch (Exception e) {}
            if (rows != null && rows.size() != 0)
            {
                // The name is built from sequence, which is 0 here, so it gives allcontacts0.
                state.contacts = new ContactList2((new StringBuffer("allcontacts")).append(state.sequence).toString());
                state.contacts.allocate(rows.size());
                for (int i = 0; i < rows.size(); i++)
                {
                    // Each row fills the same index in three parallel arrays: uid parsed as a
                    // long, is_messenger_user and name. A uid that is not a number throws, which
                    // sends the run to the failure branch.
                    state.contacts.getIds()[i] = Long.parseLong(rows.getJsonObject(i).getString("uid"));
                    state.contacts.getSelected()[i] = rows.getJsonObject(i).getBoolean("is_messenger_user");
                    state.contacts.getNames()[i] = rows.getJsonObject(i).getString("name");
                }
                state.contacts.save();
            }
            System.gc();
            SessionManager.getInstance().session.settingsModel.lastCheckTime = System.currentTimeMillis();
            SessionManager.getInstance().session.settingsModel.schemaVersion = SettingsModel.kindTwo;
            SessionManager.getInstance().close();
        }
        catch (Exception e)
        {
            // Any Exception or Error, including running out of memory while parsing, resets
            // schemaVersion to 0 so that the next call starts over.
            SessionManager.getInstance().session.settingsModel.schemaVersion = 0;
            SessionManager.getInstance().close();
        }
        catch (Error e)
        {
            SessionManager.getInstance().session.settingsModel.schemaVersion = 0;
            SessionManager.getInstance().close();
        }
    }

    private void startBackground()
    {
        // Requires push to be on and more than a day (86400000 ms) since lastSyncTime, and the
        // task fires after one minute. While those checks fail, backgroundStarted stays false, so
        // later calls check again.
        if (!backgroundStarted)
        if (SessionManager.getInstance().session.settingsModel.pushEnabled
                && (System.currentTimeMillis() - SessionManager.getInstance().session.settingsModel.lastSyncTime) > 86400000L)
        {
            backgroundStarted = true;
            backgroundTask = new RefreshTask(this);
            backgroundTask.schedule(new Timer(), 60000L);
        }
    }

    private void startRatingPrompt()
    {
        // Does nothing while RuleRewriter is enabled. After seven days (604800000 ms) since
        // lastUpdateTime the retry count goes back to 0. So a count of 3 with an update eight days
        // old is reset, and a RatingTask is scheduled for 25 seconds later. No started flag guards
        // this method, so each call that passes the checks schedules another task.
        if (RuleRewriter.getInstance().isEnabled())
        {
            return;
        }
        if (System.currentTimeMillis() - SessionManager.getInstance().session.settingsModel.lastUpdateTime > 604800000L)
        {
            SessionManager.getInstance().session.settingsModel.retryInterval = 0;
        }
        if ((SessionManager.getInstance().session.settingsModel.retryInterval < 3) && System.currentTimeMillis() - SessionManager.getInstance().session.settingsModel.lastUpdateTime > 86400000L)
        {
            ratingTask = new RatingTask(this);
            ratingTask.schedule(new Timer(), 25000L);
        }
    }

    public final void onForeground()
    {
        startPoll();
        startBackground();
    }

    public final void onShown()
    {
        startPoll();
        startRatingPrompt();
    }

    public final void onUpdate()
    {
        startPoll();

        startBackground();

	// One-shot: a set debugMode is cleared and turns auto-login on, and the change is saved before
	// the prompt choice below reads it.
	if (SessionManager.getInstance().session.settingsModel.debugMode) {
            SessionManager.getInstance().session.settingsModel.debugMode = false;
            SessionManager.getInstance().session.settingsModel.setAutoLoginEnabled(true);
            (SessionManager.getInstance()).close();
        }

        // Auto-login picks ShowPromptTask and otherwise HidePromptTask. Either one runs after 2000
        // ms, and only if no prompt has yet been started or suppressed.
        if (!promptStarted && SessionManager.getInstance().session.settingsModel.getAutoLoginEnabled()) {
            promptStarted = true;
            promptTask = new ShowPromptTask(this);
            promptTask.schedule(new Timer(), 2000L);
        } else if (!promptStarted && !SessionManager.getInstance().session.settingsModel.getAutoLoginEnabled()) {
            promptStarted = true;
            promptTask = new HidePromptTask(this);
            promptTask.schedule(new Timer(), 2000L);
        }
        startRatingPrompt();
    }

    public final void suppressPrompt() {
        // Marks the prompt as started, so onUpdate schedules neither prompt task.
        promptStarted = true;
    }

    /**
     * The four static accessors below let the task classes reach private state. The clear methods
     * null one slot and return null, and getHandlerQueue hands out the single shared AppConfig2.
     */
    static AsyncTask clearPollTask(SyncScheduler scheduler)
    {
        scheduler.pollTask = null;
        return null;
    }

    static AppConfig2 getHandlerQueue(SyncScheduler scheduler)
    {
        return scheduler.handlerQueue;
    }

    static AsyncTask clearBackgroundTask(SyncScheduler scheduler)
    {
        scheduler.backgroundTask = null;
        return null;
    }

    static AsyncTask clearPromptTask(SyncScheduler scheduler)
    {
        scheduler.promptTask = null;
        return null;
    }
}
