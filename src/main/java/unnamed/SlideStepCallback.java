/*
 * Handles one scheduler tick of a ScrollView slide. It moves the position by the current delta,
 * then shrinks the delta when the next move would pass the target, so the slide lands exactly on
 * it. When both axes reach the target, it stops the scheduler, swaps the view's endpoints and runs
 * the follow-up callback. The view's onDone callback runs after every tick.
 */
package unnamed;

final class SlideStepCallback
   implements Callback
{
   private final Callback next;

   private final ScrollView owner;

   SlideStepCallback(ScrollView owner, Callback next)
   {
      this.owner = owner;
      this.next = next;
   }

   public final void onResult(Object data)
   {
       ScrollView.advanceX(owner, ScrollView.getDeltaX(owner));
       ScrollView.advanceY(owner, ScrollView.getDeltaY(owner));

      // The direction of travel decides the test. For example, sliding from 0 to 9 gives a delta
      // of 2; at position 8 the next step would pass 9, so the delta becomes 1 and the fifth tick
      // lands on 9.
      if (ScrollView.getToX(owner) >= ScrollView.getFromX(owner))
      {
         if (ScrollView.getPosX(owner) + ScrollView.getDeltaX(owner) >= ScrollView.getToX(owner))
            ScrollView.setDeltaX(owner, ScrollView.getToX(owner) - ScrollView.getPosX(owner));
      }
      else if (ScrollView.getPosX(owner) + ScrollView.getDeltaX(owner) <= ScrollView.getToX(owner))
         ScrollView.setDeltaX(owner, ScrollView.getToX(owner) - ScrollView.getPosX(owner));

      if (ScrollView.getToY(owner) >= ScrollView.getFromY(owner))
      {
         if (ScrollView.getPosY(owner) + ScrollView.getDeltaY(owner) >= ScrollView.getToY(owner))
            ScrollView.setDeltaY(owner, ScrollView.getToY(owner) - ScrollView.getPosY(owner));
      }
      else if (ScrollView.getPosY(owner) + ScrollView.getDeltaY(owner) <= ScrollView.getToY(owner))
         ScrollView.setDeltaY(owner, ScrollView.getToY(owner) - ScrollView.getPosY(owner));

      // The slide ends only when the position equals the target exactly on both axes.
      if (ScrollView.getPosX(owner) == ScrollView.getToX(owner) && ScrollView.getPosY(owner) == ScrollView.getToY(owner))
      {
         owner.cancel();

         if (next != null)
         {
             // The endpoints are swapped before next runs, so a slide that next starts already
             // goes the other way.
             ScrollView.swapFromTo(owner);
            next.onResult(data);
         }
      }

      ScrollView.getOnDone(owner).onResult(data);
   }

}
