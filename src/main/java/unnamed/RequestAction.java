/*
 * Runs one of three transaction kinds against the owner screen's contacts, chosen by mode, and
 * returns the resulting conversation. After execution it releases the indicator file, deleting it
 * unless it is an IconProvider. It then clears the library shelf and returns the library's item
 * with the same title in place of the new one.
 */
package unnamed;

final class RequestAction implements Callback {

    private final byte mode;

    private final String path;

    private final RegularFile indicator;

    private final String name;

    private final ContactListScreen2 owner;

    RequestAction(final ContactListScreen2 owner, final byte mode, final String path, final RegularFile indicator, final String name) {
        super();
        this.owner = owner;
        this.mode = mode;
        this.path = path;
        this.indicator = indicator;
        this.name = name;
    }

    public final Object onAction(final Object param) {
        Transaction transaction = null;
        // Mode 0 sends by path, mode 2 by indicator file plus path, and mode 1 by name; each
        // starts its transaction before a fresh conversation is attached.
        if (mode == 0) {
            transaction = new Transaction(path, ContactListScreen2.getContacts(owner));
            transaction.start();
        } else if (mode == 2) {
            transaction = new Transaction(indicator, path, ContactListScreen2.getContacts(owner));
            transaction.start();
        } else if (mode == 1) {
            transaction = new Transaction(ContactListScreen2.getContacts(owner), name);
            transaction.start();
        }
        transaction.setConversation(new Conversation());
        final Conversation conversation = (Conversation) transaction.execute();
        if ((indicator) != null && !(indicator instanceof IconProvider)) {
            // Deletion failures are swallowed, so the file is still made writable and its
            // connection closed below.
            try {
                indicator.delete2();
            } catch (final Exception e) {
            }
            indicator.setWritable(true);
        }

        if (indicator != null) {
            indicator.closeConnection();
        }

        try {
            LibraryModel.getInstance().clearShelf();
            Conversation result = conversation;
            // Prefer the copy the library already holds, if any
            final Conversation existing = LibraryModel.getInstance().findItem(conversation.getTitle());
            if (existing != null) {
                result = existing;
            }

            return result;
        } catch (Exception e) {
            return conversation;
        }
    }
}
