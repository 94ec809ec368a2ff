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
      synchronized (owner) // the transition that waited on this slide goes on before any other change
      {
       ScrollView.clearBusy(owner);
      if (next != null)
         next.onResult(null);
      }
   }

}
