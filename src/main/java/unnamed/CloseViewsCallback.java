/*
 * Once a result arrives, refreshes the library views with the flag off and goes back one screen.
 */
package unnamed;

final class CloseViewsCallback implements Callback {
   public final void onResult(Object result) {
      LibraryModel.getInstance().refreshViews(false);
      Node.goBack();
   }
}
