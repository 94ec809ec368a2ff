/*
 * Passes a finished image message back to the conversation screen behind the name save listener
 * for a status update.
 */
package unnamed;

final class NameSaveResultForwarder implements Callback {

    private final NameSaveListener owner;

    NameSaveResultForwarder(NameSaveListener owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        NameSaveListener.getOwner(this.owner).updateMessageStatus((MessageModel) result);
    }
}
