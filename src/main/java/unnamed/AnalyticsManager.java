/*
 * Collects analytics events into an AnalyticsStore and decides when to send them. getInstance
 * lazily creates the one instance, which registers itself in Lifecycle.registry. Each record
 * method stamps a new event with the current time in seconds and passes it to logEvent. Under a
 * lock, logEvent adds the event, then either schedules a SubmitTask, saves the store or does
 * nothing. SubmitTask and FailureCallback reach the store through the static getStore accessor.
 */
package unnamed;

public final class AnalyticsManager extends AppConfig2 implements Lifecycle
{
    private AnalyticsStore store;
    private Object lock;
    private int eventCount;
    private static AnalyticsManager sharedInstance;
    
    private AnalyticsManager() {
        this.lock = new Object();
        this.eventCount = 0;
        this.store = new AnalyticsStore();
        Lifecycle.registry.add(this);
    }
    
    /**
     * Drops the shared reference so the next getInstance builds a new manager, then schedules a
     * submit of this instance's stored events.
     */
    public final void clearInstance() {
        AnalyticsManager.sharedInstance = null;
        this.updateParentChain();
    }
    
    public static AnalyticsManager getInstance() {
        if (AnalyticsManager.sharedInstance == null) {
            AnalyticsManager.sharedInstance = new AnalyticsManager();
        }
        return AnalyticsManager.sharedInstance;
    }
    
    public final void save() {
        this.store.saveAsync();
    }
    
    /**
     * Unlike the SubmitTask path, this neither clears the store nor updates lastSyncTime.
     */
    public final void upload() {
        final String eventsAsString = this.store.eventsAsString();
        final long id = SessionManager.getInstance().session.userLoggedInfo.getUserId();
        new Uploader(eventsAsString, id).getMode();
    }
    
    /**
     * Immediate events are submitted at once and do not advance eventCount.
     */
    private void logEvent(final Callback event, final boolean uploadNow) {
        synchronized (this.lock) {
            final long storedSize = this.store.addEvent(event);
            if (uploadNow) {
                this.updateParentChain();
                return;
            }
            ++this.eventCount;
            // upload once the stored log exceeds 5 KB or the last sync is more than a day old
            if (storedSize <= 5120L && (SessionManager.getInstance().session.settingsModel.lastSyncTime <= 0L || System.currentTimeMillis() - SessionManager.getInstance().session.settingsModel.lastSyncTime <= 86400000L)) {
                // Example: stored size 4000, last sync two hours ago, 60th deferred event: the
                // store is saved and nothing is sent.
                if (this.eventCount % 30 == 0) {
                    this.store.saveAsync();
                    return;
                }
            }
            else {
                this.updateParentChain();
            }
        }
    }
    
    /**
     * Each call hands its own new SubmitTask to BaseMidlet.displayCanvas.postRunnable; the task
     * takes and clears the events.
     */
    private void updateParentChain() {
        final SubmitTask submitTask = new SubmitTask(this);
        BaseMidlet.displayCanvas.postRunnable(submitTask);
    }
    
    /**
     * fireClick, recordInstallEvent and recordFlagEvent submit immediately; the other record
     * methods defer.
     */
    public final void fireClick() {
        this.logEvent(new FirstRunEvent(System.currentTimeMillis() / 1000L, true), true);
    }
    
    public final void recordInstallEvent(final boolean flag) {
        this.logEvent(new AppStartEvent(System.currentTimeMillis() / 1000L, flag, true), true);
    }
    
    public final void recordTimedEvent(final boolean flag, final int value, final String text, final boolean second, final boolean third) {
        this.logEvent(new MessageSentEvent(System.currentTimeMillis() / 1000L, flag, value, true, text, second, third), false);
    }
    
    public final void recordNamedEvent(final String text, final boolean first, final boolean second) {
        this.logEvent(new MessageReceivedEvent(System.currentTimeMillis() / 1000L, true, false, text, first, second), false);
    }
    
    public final void recordBooleanEvent(final boolean first, final boolean second) {
        this.logEvent(new NotificationSettingsEvent(System.currentTimeMillis() / 1000L, first, second), false);
    }
    
    public final void recordFlagEvent(final boolean first, final boolean second, final boolean third) {
        final NuxFlowEvent nuxFlowEvent = new NuxFlowEvent(System.currentTimeMillis() / 1000L, first, second, third);
        this.logEvent(nuxFlowEvent, true);
    }
    
    static AnalyticsStore getStore(final AnalyticsManager manager) {
        return manager.store;
    }
}
