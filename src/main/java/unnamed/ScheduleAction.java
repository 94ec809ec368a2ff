/*
 * Turns an integer choice into an expiry time in seconds and sends it in a SetExpiryRequest for
 * the holder's conversation. It then stores the value on the conversation and notifies the library
 * model. Choice 0 gives 0, 1 gives -1, 2 gives now plus 3600 s, and 3 gives the next 08:00; any
 * other value leaves 0.
 */
package unnamed;

final class ScheduleAction implements Callback {
   private final Integer action;
   private final iv service;

   ScheduleAction(iv service, Integer action) {
      this.service = service;
      this.action = action;
   }

   public final Object onAction(Object arg) {
      int choice = this.action.intValue();
      long expiry = 0L;
      if(choice == 0) {
         expiry = 0L;
      } else if(choice == 1) {
         expiry = -1L;
      } else if(choice == 2) {
         expiry = System.currentTimeMillis() / 1000L + 3600L;
      } else if(choice == 3) {
         // Next 08:00, moving to the following day if it has already passed.
         DateTime now = new DateTime();
         DateTime target;
         (target = new DateTime(now)).getCalendar().set(11, 8);
         long delay;
         // Example: at 21:00 the delay is -13 h, so one day is added, giving 11 h until 08:00
         // tomorrow.
         if((delay = target.getTimeMillis() - now.getTimeMillis()) < 0L) {
            delay += 86400000L;
         }

         // Adds the delay to the current time and divides by 1000, giving Unix seconds like choice
         // 2.
         expiry = (System.currentTimeMillis() + delay) / 1000L;
      }

      (new SetExpiryRequest(this.service.getRequest(), expiry)).getMode();
      LibraryModel cache = LibraryModel.getInstance();
      Conversation thread = this.service.getRequest();
      thread.setExpiry(expiry);
      cache.notifyChanged();
      return null;
   }
}
