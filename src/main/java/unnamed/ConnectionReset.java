/*
 * Sends a thread-deletion request for the holder's conversation, then removes that conversation's
 * items from the library model and clears the shelf. Any exception from the model updates is
 * swallowed, and null is returned either way.
 */
package unnamed;

final class ConnectionReset implements Callback {
   private final iv service;

   ConnectionReset(iv service) {
      this.service = service;
   }

   public final Object onAction(Object arg) {
      (new DeleteThreadRequest(this.service.getRequest())).getMode();

      try {
         LibraryModel.getInstance().removeItemsFor(this.service.getRequest().getTitle());
         LibraryModel.getInstance().clearShelf();
         return null;
      } catch (Exception e) {
         return null;
      }
   }
}
