/*
 * Continues a transition begun while the view was shown: once the hiding slide ends, it calls
 * transition again with the same callbacks, and the view then slides back in.
 */
package unnamed;

final class TransitionCallback
   implements Callback
{
   private final Callback first;

   private final Callback second;

   private final ScrollView owner;

   TransitionCallback(ScrollView owner, Callback first, Callback second)
   {
      this.owner = owner;
      this.first = first;
      this.second = second;
   }

   public final void onResult(Object obj)
   {
      owner.transition(first, second);
   }

}
