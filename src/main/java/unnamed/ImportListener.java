package unnamed;

/**
 * Wraps a chosen path in an IconProvider and queues an ImportTask on the conversation screen's
 * app. ImportCompletionListener then refreshes library views. A null result does nothing.
 */
final class ImportListener implements Callback {

    private final ConversationScreen owner;

    ImportListener(ConversationScreen owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        if(result == null)
            return;
        IconProvider e = new IconProvider((String) result);
        ImportTask req = new ImportTask(this, e);
        ImportCompletionListener cb = new ImportCompletionListener();
        ViewSwitcher mf = ConversationScreen.getApp(this.owner);
        mf.enqueueWithResult(req, cb, null, null, false, false, (byte) 0);
    }

    static ConversationScreen getOwner(ImportListener listener) {
        return listener.owner;
    }
}
