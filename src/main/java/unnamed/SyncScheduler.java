package unnamed;

import java.util.Timer;

public final class SyncScheduler implements Lifecycle, Enterable {

    private boolean pollStarted;
    private boolean backgroundStarted;
    private boolean promptStarted;
    private AbstractJob pollTask;
    private AbstractJob promptTask;
    private AbstractJob backgroundTask;
    private AbstractJob ratingTask;
    private static SyncScheduler instance;
    private AppConfig2 handlerQueue;

    public static SyncScheduler getInstance() {
        if (instance == null) {
            instance = new SyncScheduler();
        }
        return instance;
    }

    private SyncScheduler() {
        if (!Enterable.stack.contains(this)) {
            Enterable.stack.add(this);
        }
        Lifecycle.registry.add(this);
        handlerQueue = new AppConfig2();
    }

    public final void clearInstance() {
        instance = null;
    }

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

    private void startPoll() {
        if (!pollStarted) {
            pollTask = new ProfileSyncTask(this);
            pollStarted = true;
            pollTask.schedule(new Timer(), 2000L);
        }
    }

    public final void syncContacts()
    {
        try
        {
            if (SessionManager.getInstance().session.settings.schemaVersion == SettingsModel.kindOne)
            {
                return;
            }
            if (SessionManager.getInstance().session.settings.schemaVersion == SettingsModel.kindTwo)
            {
                if ((System.currentTimeMillis() - SessionManager.getInstance().session.settings.lastCheckTime) <= 259200000)
                {
                    return;
                }
            }
            CacheCleaner.clearContactCache();
            SessionManager.getInstance().session.settings.schemaVersion = SettingsModel.kindOne;
            SessionManager.getInstance().close();
            ContactListRequest contactRequest = new ContactListRequest(null);
            contactRequest.start();
            contactRequest.setStore(BaseBatchRequest.store);
            String response = contactRequest.result;
            System.gc();
            ContactFetchState state = new ContactFetchState(response, 0);
            JsonArray rows = null;
            JsonObject json = new JsonObject(state.query);
            state.query = null;
            try
            {
                rows = json.getArray("data").getObject(0).getArray("fql_result_set");
            }
            catch (Exception e) {}
            if (rows != null && rows.size() != 0)
            {
                state.contacts = new ContactList2((new StringBuffer("allcontacts")).append(state.sequence).toString());
                state.contacts.allocate(rows.size());
                for (int i = 0; i < rows.size(); i++)
                {
                    state.contacts.getIds()[i] = Long.parseLong(rows.getObject(i).getString("uid"));
                    state.contacts.getSelected()[i] = rows.getObject(i).getBoolean("is_messenger_user");
                    state.contacts.getNames()[i] = rows.getObject(i).getString("name");
                }
                state.contacts.save();
            }
            System.gc();
            SessionManager.getInstance().session.settings.lastCheckTime = System.currentTimeMillis();
            SessionManager.getInstance().session.settings.schemaVersion = SettingsModel.kindTwo;
            SessionManager.getInstance().close();
        }
        catch (Exception e)
        {
            SessionManager.getInstance().session.settings.schemaVersion = 0;
            SessionManager.getInstance().close();
        }
        catch (Error e)
        {
            SessionManager.getInstance().session.settings.schemaVersion = 0;
            SessionManager.getInstance().close();
        }
    }

    private void startBackground()
    {
        if (!backgroundStarted)
        if (SessionManager.getInstance().session.settings.pushEnabled
                && (System.currentTimeMillis() - SessionManager.getInstance().session.settings.lastSyncTime) > 86400000L)
        {
            backgroundStarted = true;
            backgroundTask = new RefreshTask(this);
            backgroundTask.schedule(new Timer(), 60000L);
        }
    }

    private void startRatingPrompt()
    {
        if (RuleRewriter.getInstance().isEnabled())
        {
            return;
        }
        if (System.currentTimeMillis() - SessionManager.getInstance().session.settings.lastUpdateTime > 604800000L)
        {
            SessionManager.getInstance().session.settings.retryInterval = 0;
        }
        if ((SessionManager.getInstance().session.settings.retryInterval < 3) && System.currentTimeMillis() - SessionManager.getInstance().session.settings.lastUpdateTime > 86400000L)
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

	if (SessionManager.getInstance().session.settings.debugMode) {
            SessionManager.getInstance().session.settings.debugMode = false;
            SessionManager.getInstance().session.settings.setAutoLoginEnabled(true);
            (SessionManager.getInstance()).close();
        }

        if (!promptStarted && SessionManager.getInstance().session.settings.getAutoLoginEnabled()) {
            promptStarted = true;
            promptTask = new ShowPromptTask(this);
            promptTask.schedule(new Timer(), 2000L);
        } else if (!promptStarted && !SessionManager.getInstance().session.settings.getAutoLoginEnabled()) {
            promptStarted = true;
            promptTask = new HidePromptTask(this);
            promptTask.schedule(new Timer(), 2000L);
        }
        startRatingPrompt();
    }

    public final void suppressPrompt() {
        promptStarted = true;
    }

    static AbstractJob clearPollTask(SyncScheduler scheduler)
    {
        scheduler.pollTask = null;
        return null;
    }

    static AppConfig2 getHandlerQueue(SyncScheduler scheduler)
    {
        return scheduler.handlerQueue;
    }

    static AbstractJob clearBackgroundTask(SyncScheduler scheduler)
    {
        scheduler.backgroundTask = null;
        return null;
    }

    static AbstractJob clearPromptTask(SyncScheduler scheduler)
    {
        scheduler.promptTask = null;
        return null;
    }
}
