/*
 * Casts each result to a MessageModel and hands it to the conversation screen to update that
 * message's status; any other type throws ClassCastException.
 */
package unnamed;

final class SendCallback implements Callback {
   private final ConversationScreen service;

   SendCallback(ConversationScreen service) {
      this.service = service;
   }

   public final void onResult(Object result) {
      this.service.updateMessageStatus((MessageModel)result);
   }
}
