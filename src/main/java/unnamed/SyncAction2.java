/*
 * Sends the owner's current message to the given list as a transaction. Its attachments are
 * scanned for photos and a sticker. Either the sticker is sent alone, or the photos are sent
 * together with the message text. Always returns null.
 */
package unnamed;

final class SyncAction2 implements Callback {

    private final ObjectList list;

    private final ContactListScreen2 owner;

    SyncAction2(final ContactListScreen2 owner, final ObjectList list) {
        super();
        this.owner = owner;
        this.list = list;
    }

    public final Object onAction(final Object param) {
        Transaction transaction = null;
        // The message text is passed as the second argument of the photo transaction.
        final String avatarUrl = ContactListScreen2.getMessage(owner).getText();
        final ObjectList imageUrls = new ObjectList();
        String stickerId = null;
        for (int i = 0; i < ContactListScreen2.getMessage(owner).getAttachments().size(); i++) {
            final MediaObjectModel media = (MediaObjectModel) ContactListScreen2.getMessage(owner).getAttachments().get(i);
            if (media.isPhoto()) {
                imageUrls.add(media.getImageUrlHiRes());
            } else if (media.isSticker()) {
                // When several attachments are stickers, the last one scanned wins.
                stickerId = media.getStickerId();
            }

        }

        // A sticker is sent on its own; otherwise the collected photos are sent
        if (stickerId != null && stickerId.length() > 0) {
            transaction = new Transaction(list, stickerId);
            transaction.start();
            transaction.setConversation(new Conversation());
            transaction.execute();
        } else {
            // Also reached when the sticker id is empty, and the photo list may be empty here too.
            transaction = new Transaction(imageUrls, avatarUrl, list);
            transaction.start();
            transaction.setConversation(new Conversation());
            transaction.execute();
        }

        return null;
    }
}
