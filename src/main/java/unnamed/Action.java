/*
 * Keeps a set of parts for a screen. When the screen is hidden, it copies each part's first value
 * into values. accept removes the screen and fires the chosen part with code 2. A focus change
 * clears the copied values, and it also drops the parts when changed is true.
 */
package unnamed;

public abstract class Action
   extends BaseScreen3
   implements Refreshable, ObjectSink
{
   protected Object[] values;

   private Part[] elements;

   public Action(Part[] elements)
   {
      this.elements = elements;
   }

   protected final void onHidden()
   {
      super.onHidden();

      if (elements != null)
      {
         values = new Object[elements.length];

         for (int i = 0; i < elements.length; ++i)
            values[i] = elements[i].getFirst();
      }

      setParentListener(createWidget(0));
   }

   protected final void onFocusChanged2(boolean changed)
   {
      super.onFocusChanged2(changed);

      values = null;

      if (changed)
         elements = null;
   }

   public void accept(Object idx)
   {
      // idx must be an Integer inside the elements range; any other type throws
      // ClassCastException.
      Integer integer = (Integer)idx;

      DisplayCanvas.getInstance().removeScreen((Refreshable)this);

      if (elements != null)
         elements[integer.intValue()].fire((byte)2);
   }

   public final void refresh()
   {}

}
