/*
 * When an upload fails, appends the events captured by the SubmitTask back to the store so the
 * next upload includes them.
 */
package unnamed;

final class FailureCallback implements Callback
{
    private final ObjectList events;
    private final SubmitTask task;
    
    FailureCallback(final SubmitTask task, final ObjectList events) {
        this.task = task;
        this.events = events;
    }
    
    public final void onResult(final Object o) {
        AnalyticsManager.getStore(SubmitTask.getManager(this.task)).appendEvents(this.events);
    }
}
