package unnamed;

/**
 * Forwards a finished message to the conversation screen so that message's status is updated.
 */
final class ResultHandler implements Callback {
    private final ConversationScreen owner;
    
    ResultHandler(ConversationScreen owner) {
        this.owner = owner;
    }
    
    public void onResult(Object result) {
        this.owner.updateMessageStatus((MessageModel) result);
    }
}
