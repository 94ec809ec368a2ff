/*
 * Passes a finished image message back to the conversation screen behind the save listener for a
 * status update.
 */
package unnamed;

final class ContactSaveResultForwarder implements Callback {

    private final ContactSaveListener owner;

    ContactSaveResultForwarder(ContactSaveListener owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        ContactSaveListener.getOwner(this.owner).updateMessageStatus((MessageModel) result);
    }
}
