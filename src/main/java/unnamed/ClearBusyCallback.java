package unnamed;

final class ClearBusyCallback
   implements Callback
{
   private final Callback next;

   private final ScrollView owner;

   ClearBusyCallback(ScrollView owner, Callback next)
   {
      this.owner = owner;
      this.next = next;
   }

   public final void onResult(Object object)
   {
       ScrollView.clearBusy(owner);
      if (next != null)
         next.onResult(null);
   }

}
