/*
 * Resumes the main flow from the Conversation passed in as the result.
 */
package unnamed;

final class ResponseHandler implements Callback {

    private final ContactListScreen2 owner;

    ResponseHandler(final ContactListScreen2 owner) {
        super();
        this.owner = owner;
    }

    public final void onResult(final Object param) {
        MainFlow.getInstance().resumeFromSave((Conversation) param);
    }
}
