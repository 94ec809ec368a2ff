/*
 * Action callback that builds a FeedbackRequest from the captured text, calls getMode on it and
 * returns null.
 */
package unnamed;

final class PostCallback implements Callback
{
    private final String text;
    
    PostCallback(final String text) {
        this.text = text;
    }
    
    public final Object onAction(final Object o) {
        new FeedbackRequest(this.text).getMode();
        return null;
    }
}
