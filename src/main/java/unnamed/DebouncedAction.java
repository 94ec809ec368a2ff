package unnamed;

final class DebouncedAction extends Task {
   private final ConversationScreen service;

   DebouncedAction(ConversationScreen service) {
      this.service = service;
   }

   protected final Object compute() {
      return null;
   }

   protected final void run(Object result) {
      if(System.currentTimeMillis() - ConversationScreen.getLastTypingTime(this.service) < 4000L) {
         ConversationScreen.startTimer(this.service);
      } else {
         ConversationScreen.clearTypingFlag(this.service);
         RealtimeClient.getInstance().stopTyping();
         ConversationScreen.clearRefreshTask(this.service);
      }
   }
}
