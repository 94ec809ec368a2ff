/*
 * Runs when a ScrollView slide ends: it clears the view's busy flag, waking any waiting threads,
 * and then passes null, not the received data, to next if next is set.
 */
package unnamed;

final class ReleaseBusyCallback
   implements Callback
{
   private final Callback next;

   private final ScrollView owner;

   ReleaseBusyCallback(ScrollView owner, Callback next)
   {
      this.owner = owner;
      this.next = next;
   }

   public final void onResult(Object data)
   {
       ScrollView.clearBusy(owner);
      if (next != null)
         next.onResult(null);
   }

}
