/*
 * Carries the event JSON and the user id; onAction runs an Uploader with them against
 * BaseBatchRequest.store and returns null.
 */
package unnamed;

final class UploadPayload implements Callback
{
    private final String events;
    private final long userId;
    
    UploadPayload(final String events, final long userId) {
        this.events = events;
        this.userId = userId;
    }
    
    public final Object onAction(final Object o) {
        new Uploader(this.events, this.userId).run(BaseBatchRequest.store);
        return null;
    }
}
