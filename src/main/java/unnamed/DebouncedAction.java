/*
 * Task with no background work whose success handler decides whether typing has ended. If the
 * screen's last typing time is under 4000 ms old it restarts the screen's timer. Otherwise it
 * clears the typing flag, tells the realtime client typing stopped and clears the refresh task.
 */
package unnamed;

final class DebouncedAction extends AsyncTask {
   private final ConversationScreen service;

   DebouncedAction(ConversationScreen service) {
      this.service = service;
   }

   protected final Object doInBackground() {
      return null;
   }

   protected final void onSuccess(Object result) {
      // Example: typing 2500 ms ago restarts the timer, while 4000 ms or more ends the typing
      // state.
      if(System.currentTimeMillis() - ConversationScreen.getLastTypingTime(this.service) < 4000L) {
         ConversationScreen.startTimer(this.service);
      } else {
         ConversationScreen.clearTypingFlag(this.service);
         RealtimeClient.getInstance().stopTyping();
         ConversationScreen.clearRefreshTask(this.service);
      }
   }
}
