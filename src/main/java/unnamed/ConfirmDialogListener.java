/*
 * Acts on a dialog choice for a conversation screen. Choice 1 dispatches a ConnectionReset step
 * through the screen's app, followed by CloseViewsCallback; other choices are ignored.
 */
package unnamed;

final class ConfirmDialogListener implements Callback {

    private final ConversationScreen owner;

    ConfirmDialogListener(ConversationScreen owner) {
        this.owner = owner;
    }

    public void setPriority(int priority) {
        if(priority == 1) {
            iv h = ConversationScreen.getApp(this.owner);
            h.dispatch(null, new ConnectionReset(h), new CloseViewsCallback(), null, null, null, null, false, (byte) 0, (byte) 2);
        }
    }
}
