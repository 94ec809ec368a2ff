/*
 * Runs a LookupRequest for a name and number and hands back the matched UserModel or null. When
 * the request returns an error body, it throws the parsed ApiError instead. Under the second
 * settings schema it also walks the saved contact stores to set the owner's found flag, which
 * ContactActionHandler reads afterwards to choose its message.
 */
package unnamed;

final class ContactLookupTask implements Callback {

    private final ContactSelectScreen owner;
    private final String name;
    private final String number;

    ContactLookupTask(ContactSelectScreen owner, String name, String number) {
        this.owner = owner;
        this.name = name;
        this.number = number;
    }

    public final Object onAction(Object obj) {
        LookupRequest request = new LookupRequest(name, number);
        // The request's errorBody, contact and resultCode are read only after this call.
        request.getMode();
        String error = request.errorBody;
        UserModel contact = request.contact;
        byte resultCode = request.resultCode;

        // The flag is reset before any early exit, so a true left over from an earlier lookup
        // cannot leak into this result.
        ContactSelectScreen.setFound(owner, false);
        if (error != null && error.length() > 0) throw rethrow(ApiError.parse(error));
        // Result code 0 and any code other than 1 both yield null; only 1 returns the contact.
        if (resultCode == 0) return null;
        if (resultCode == 1) {
            if (SessionManager.getInstance().session.settingsModel.schemaVersion == SettingsModel.kindTwo) {
                ContactList2 store = new ContactList2("allcontacts0");
                boolean flag = store.load();
                if (flag) {
                    int i = 1;
                    // scan the numbered contact stores until the user is found or none is left
                    while (flag && !ContactSelectScreen.isFound(owner)) {
                        if (store.getNames() != null && store.getNames().length >= 0) {
                            for (int j = 0; j < store.getNames().length; j++) {
                                if (store.getIds()[j] == contact.getUserId()) {
                                    ContactSelectScreen.setFound(owner, true);
                                    return contact;
                                }
                            }
                        }
                        // Stores are named allcontacts0, allcontacts1 and so on, and the loop ends
                        // at the first name whose load fails.
                        store = new ContactList2(new StringBuffer("allcontacts").append(i).toString());
                        flag = store.load();
                        i++;
                    }
                    return contact;
                } else {
                    return contact;
                }
            } else {
                return contact;
            }
        }
        return null;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
