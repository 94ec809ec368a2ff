/*
 * Back handler for the item list. It gives the list's selected items to the picker, pops the
 * screen, then clears the owner's item list reference.
 */
package unnamed;

final class ContactListCallback implements Callback {

    private final ContactListScreen2 owner;

    ContactListCallback(ContactListScreen2 owner) {
        this.owner = owner;
    }

    public void setFlag(Part source, byte type) {
        // Fired on back key
        ObjectList sel = ContactListScreen2.getLoader(this.owner).getSelectedItems();
        this.owner.picker.setSelectedContacts(sel);
        Node.goBack();
        ContactListScreen2.clearLoader(this.owner);
    }
}
