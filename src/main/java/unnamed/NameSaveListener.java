/*
 * Turns a chosen path into an image message for a conversation. It appends a hidden status item
 * bound to the message, scrolls to the last entry, and hands the message to the app. Unlike
 * ContactSaveListener, it pops no screens.
 */
package unnamed;

final class NameSaveListener implements Callback {

    private final ConversationScreen owner;
    
    NameSaveListener(ConversationScreen owner) {
        this.owner = owner;
    }
    
    public void onResult(Object result) {
        // A null result sends nothing.
        if(result == null)
            return;
        IconProvider e = new IconProvider((String) result);
        StatusItem b = new StatusItem();
        MessageModel req = SocketClient.createImageMessage(e, new NameSaveResultForwarder(this));
        b.bind(this.owner, req);
        b.setVisible(false);
        ConversationScreen.clearMessageStatus(this.owner);
        ConversationScreen.getRowList(this.owner).appendItem(b);
        // Errors while scrolling are swallowed so the message is still sent.
        try {
            ConversationScreen.getTrackList(this.owner).jumpToItem(ConversationScreen.getCellList(this.owner).getItemCount() - 1);
        }
        catch(java.lang.Exception ee) {

        }
        ConversationScreen.getApp(this.owner).onResponse(req);
    }

    static ConversationScreen getOwner(NameSaveListener listener) {
        return listener.owner;
    }
}
