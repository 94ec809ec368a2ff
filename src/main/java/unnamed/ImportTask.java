package unnamed;

/**
 * Import work: sends the provider's image for the conversation thread's title, refreshes the
 * library shelf, and closes the provider's connection. It always returns null.
 */
final class ImportTask implements Callback {
	
    private final IconProvider provider;
    private final ImportListener listener;
    
    ImportTask(ImportListener listener, IconProvider provider) {
        this.listener = listener;
        this.provider = provider;
    }
            
    public Object onAction(Object mixed) {
        new SetThreadImageRequest(ConversationScreen.getThread(ImportListener.getOwner(this.listener)).getTitle(), this.provider).getMode();
        LibraryModel.getInstance().refreshShelf();
        provider.closeConnection();
        return null;
    }
}
