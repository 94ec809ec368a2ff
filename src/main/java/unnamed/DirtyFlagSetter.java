package unnamed;

/**
 * Sets keepAlive on the conversation screen's app object, ignoring the result value.
 */
final class DirtyFlagSetter implements Callback {

    private final ConversationScreen owner;
            
    DirtyFlagSetter(ConversationScreen owner) {
        this.owner = owner;
    }
    
    public void onResult(Object result) {
        ConversationScreen.getApp(this.owner).keepAlive = true;
    }
}
