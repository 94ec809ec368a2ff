package unnamed;

final class CloseViewsCallback implements Callback {
   public final void onResult(Object result) {
      MessageCache.getInstance().refreshViews(false);
      Node.goBack();
   }
}
