/*
 * Forwards choice 1 to the conversation screen's app as onAction, passing the screen's selected
 * message.
 */
package unnamed;

final class ChoiceListener implements Callback {
    private final ConversationScreen owner;

    ChoiceListener(ConversationScreen owner) {
        this.owner = owner;
    }

    public void setPriority(int priority) {
        if(priority == 1) {
            ConversationScreen.getApp(this.owner).onAction(ConversationScreen.getSelectedMessage(this.owner));
        }
    }
}
