/*
 * Replaces the current step's data of an open ReaderScreen, if one is found, with the library
 * shelf. It goes back one screen either way.
 */
package unnamed;

final class SyncCallback implements Callback {
   public final void onResult(Object result) {
      ReaderScreen screen;
      // The ReaderScreen class is loaded by name once and cached in iv.readerClass.
      if((screen = (ReaderScreen)BoundsUtil.findScreen(iv.readerClass == null?(iv.readerClass = iv.loadClass("unnamed.ReaderScreen")):iv.readerClass)) != null) {
         screen.currentStep().replaceData(LibraryModel.getInstance().getShelf());
      }

      Node.goBack();
   }
}
