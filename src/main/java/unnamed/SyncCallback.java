package unnamed;

final class SyncCallback implements Callback {
   public final void onResult(Object result) {
      mr screen;
      if((screen = (mr)BoundsUtil.findScreen(iv.readerClass == null?(iv.readerClass = iv.loadClass("mr")):iv.readerClass)) != null) {
         screen.currentStep().setShelf(MessageCache.getInstance().getShelf());
      }

      Node.goBack();
   }
}
