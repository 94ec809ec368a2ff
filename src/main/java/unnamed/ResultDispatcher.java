/*
 * Navigates back, then hands the result to the owner's edit screen: an Emoticon is added as an
 * emoticon, and anything else is treated as a TitledEntry.
 */
package unnamed;

final class ResultDispatcher implements Callback {

    private final ContactListScreen2 owner;

    ResultDispatcher(final ContactListScreen2 owner) {
        super();
        this.owner = owner;
    }

    public final void onResult(final Object param) {
        Node.goBack();
        if (param instanceof Emoticon) {
            ContactListScreen2.getEditScreen(owner).addEmoticon((Emoticon) param);
        } else {
            ContactListScreen2.getEditScreen(owner).onEntry((TitledEntry) param);
        }
    }
}
