/*
 * Holds a view's state code, three command parts, and a sorted list of parts with no duplicates.
 * push adds a part only if it is absent and then re-sorts the list through Dispatcher. toArray
 * copies the list into a typed array. opcode switches the state code, and a change to 18 starts a
 * fresh list and resets the cursor.
 */
package unnamed;

public final class ViewState
   implements Copyable, State
{
   private ObjectList items;

   private int state;

   protected Part leftCommand;

   protected Part rightCommand;

   protected Part middleCommand;

   protected boolean enabled;

   private boolean changed;

   private int cursor;

   public ViewState()
   {
      items = new ObjectList(4);
      leftCommand = null;
      rightCommand = null;
      middleCommand = null;
      enabled = true;
      changed = false;
      state = 34;
   }

   public final Object copy()
   {
      ViewState copy;
      (copy = new ViewState()).enabled = enabled;
      copy.changed = changed;
      copy.cursor = cursor;
      copy.leftCommand = leftCommand;
      copy.rightCommand = rightCommand;
      copy.middleCommand = middleCommand;
      copy.state = state;
      // The command parts are shared with the original, while the list goes through
      // ObjectList.copy.
      copy.items = ((ObjectList)items.copy());
      return copy;
   }

   public final void push(Part item)
   {
      if (!items.contains(item))
      {
         items.add(item);

         Dispatcher.sort(items);
      }
   }

   public final Part[] toArray()
   {
      int i;
      Part[] array = new Part[items.size()];
      // Only the first size() entries of the element array are read.
      Object[] source = items.getElements();

      for (i = 0; i < items.size(); ++i)
         array[i] = (Part)source[i];

      return array;
   }

   public final void end()
   {
      items.clear();
   }

   public final int getState()
   {
      return state;
   }

   public final void opcode(int x)
   {
      // Setting the current state again does nothing, so entering 18 while already in 18 keeps the
      // list and the cursor.
      if (state != x)
      {
         state = x;

         if (x == 18)
         {
            items = new ObjectList(4);
            cursor = 0;
         }
      }
   }

   /**
    * Stores the part as rightCommand; pushThird fills leftCommand and pushFourth fills
    * middleCommand.
    */
   public final void pushSecond(Part leftCommand)
   {
      this.rightCommand = leftCommand;
   }

   public final void pushThird(Part leftCommand)
   {
      this.leftCommand = leftCommand;
   }

   public final void pushFourth(Part leftCommand)
   {
      this.middleCommand = leftCommand;
   }

   public final boolean isEnabled()
   {
      return enabled;
   }

}
