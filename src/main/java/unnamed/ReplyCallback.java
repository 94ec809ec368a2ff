/*
 * Handles a picked image. It pops two screens, then queues a job that sets the file as the
 * conversation's thread image, closes the file and refreshes the shelf, with a follow-up refresh
 * of the library views.
 */
package unnamed;

final class ReplyCallback implements Callback {
   private final ConversationScreen service;

   ReplyCallback(ConversationScreen service) {
      this.service = service;
   }

   public final void onResult(Object result) {
      ConversationScreen.getApp(this.service);
      Node.goBack();
      ConversationScreen.getApp(this.service);
      Node.goBack();
      // The result must be an ImageFile; any other type throws ClassCastException here, after both
      // screens have already been popped.
      final ImageFile file = (ImageFile)result;
      Callback upload = new Callback() {
         public final Object onAction(Object arg) {
            (new SetThreadImageRequest(ConversationScreen.getThread(service).getTitle(), file)).getMode();
            // The file is closed only inside this job, so it stays open until the queued job runs.
            file.closeConnection();
            LibraryModel.getInstance().refreshShelf();
            return null;
         }
      };
      Callback refresh = new Callback() {
         public final void onResult(Object arg) {
            LibraryModel.getInstance().refreshViews(true);
         }
      };
      ViewSwitcher switcher = ConversationScreen.getApp(this.service);
      ConversationScreen.getApp(this.service);
      // Both callbacks go to the switcher obtained from the screen; the remaining nulls, flags and
      // mode byte are passed as given.
      switcher.enqueueWithResult(upload, refresh, (Callback)null, (Callback)null, false, false, (byte)0);
   }
}
