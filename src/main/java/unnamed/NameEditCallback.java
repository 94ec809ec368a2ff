/*
 * Receives a path chosen from ContactEditScreen. It wraps the path in an IconProvider and submits
 * it with the current name text as a photo request.
 */
package unnamed;

final class NameEditCallback implements Callback {

    private final ContactEditScreen owner;

    NameEditCallback(ContactEditScreen owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        // A null result submits nothing and leaves the counter unchanged.
        if(result == null)
            return;
        IconProvider f = new IconProvider((String) result);
        String name = ContactEditScreen.getInput(this.owner).getValue();
        // Null or empty text becomes null; other text is trimmed.
        name = (name != null && name.length() > 0) ? name.trim() : null;
        ContactListScreen2 store = ContactEditScreen.getStore(this.owner);
        ContactEditScreen.nextCounter(this.owner);
        store.submitWithPhoto(f, name);
    }
}
