/*
 * run takes the store's current list and its JSON text, then swaps in an empty list and saves. The
 * JSON and the logged-in user id go into an UploadPayload, which is passed to the manager's
 * dispatch with two callbacks. SuccessCallback records the sync time, and FailureCallback
 * re-appends the captured list.
 */
package unnamed;

final class SubmitTask implements Runnable
{
    private final AnalyticsManager manager;
    
    SubmitTask(final AnalyticsManager manager) {
        this.manager = manager;
    }
    
    public final void run() {
        final ObjectList events = AnalyticsManager.getStore(this.manager).getEvents();
        final String eventsAsString = AnalyticsManager.getStore(this.manager).eventsAsString();
        // This must come after both reads, or the captured list and string would be empty.
        AnalyticsManager.getStore(this.manager).clearEvents();
        final long id = SessionManager.getInstance().session.userLoggedInfo.getUserId();
        final UploadPayload uploadPayload = new UploadPayload(eventsAsString, id);
        final SuccessCallback successCallback = new SuccessCallback();
        final FailureCallback failureCallback = new FailureCallback(this, events);
        this.manager.dispatch(null, uploadPayload, successCallback, null, failureCallback, null, null, true, (byte)3, (byte)0);
    }
    
    static AnalyticsManager getManager(final SubmitTask task) {
        return task.manager;
    }
}
