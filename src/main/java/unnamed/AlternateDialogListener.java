/*
 * Acts on a dialog choice for a conversation screen. When the choice is 1, it dispatches a
 * DisconnectCallback step through the screen's app object, followed by a SyncCallback.
 */
package unnamed;

final class AlternateDialogListener implements Callback {

    private final ConversationScreen owner;

    AlternateDialogListener(ConversationScreen owner) {
        this.owner = owner;
    }

    public void setPriority(int priority) {
        // Any choice other than 1 does nothing.
        if(priority != 1)
            return;
        iv h = ConversationScreen.getApp(this.owner);
        h.dispatch(null, new DisconnectCallback(h), new SyncCallback(), null, null, null, null, false, (byte) 0, (byte) 2);
    }
}
