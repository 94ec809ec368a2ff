/*
 * Sends an archive request for the holder's conversation, then refreshes the library shelf. It
 * returns null whether or not the refresh throws.
 */
package unnamed;

final class DisconnectCallback implements Callback {
   private final iv service;

   DisconnectCallback(iv service) {
      this.service = service;
   }

   public final Object onAction(Object arg) {
      (new ArchiveThreadRequest(this.service.getRequest())).getMode();

      try {
         LibraryModel.getInstance().refreshShelf();
         return null;
      } catch (Exception e) {
         return null;
      }
   }
}
