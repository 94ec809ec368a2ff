/*
 * Receives the photo picked from ContactEditScreen. It pops two screens, then submits the file
 * with the current name text as a photo request.
 */
package unnamed;

final class ContactEditCallback implements Callback {

    private final ContactEditScreen owner;

    ContactEditCallback(ContactEditScreen owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        Node.goBack();
        
        Node.goBack();
        
        RegularFile f = (RegularFile) result;
        String name = ContactEditScreen.getInput(this.owner).getValue();
        // Null or empty text becomes null; other text is trimmed, so text of only spaces ends up
        // as an empty string, not null.
        name = (name != null && name.length() > 0) ? name.trim() : null;
        ContactListScreen2 store = ContactEditScreen.getStore(this.owner);
        ContactEditScreen.nextCounter(this.owner);
        store.submitWithPhoto(f, name);
    }
}
