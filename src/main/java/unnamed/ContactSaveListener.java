/*
 * Handles an image picked for a conversation. After popping two screens, it builds an image
 * message and appends a hidden status item bound to it. It scrolls to the last entry and hands the
 * message to the app. A null file stops right after the pops.
 */
package unnamed;

final class ContactSaveListener implements Callback {

    private final ConversationScreen owner;
    
    ContactSaveListener(ConversationScreen owner) {
        this.owner = owner;
    }
    
    public void onResult(Object result) {
        Node.goBack();
        Node.goBack();
        RegularFile file = (RegularFile) result;
        if(file == null)
            return;
        StatusItem b = new StatusItem();
        MessageModel req = SocketClient.createImageMessage(file, new ContactSaveResultForwarder(this));
        b.bind(this.owner, req);
        b.setVisible(false);
        ConversationScreen.clearMessageStatus(this.owner);
        ConversationScreen.getItemList(this.owner).appendItem(b);
        // Errors while scrolling are swallowed so the message is still sent.
        try {
            ConversationScreen.getEntryList(this.owner).jumpToItem(ConversationScreen.getMessageList(this.owner).getItemCount() - 1);
        }
        catch(java.lang.Exception e) {

        }
        ConversationScreen.getApp(this.owner).onResponse(req);
    }

    static ConversationScreen getOwner(ContactSaveListener listener) {
        return listener.owner;
    }
}
