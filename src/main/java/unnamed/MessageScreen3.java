/*
 * Shows a message label, optionally under a panel image, with an optional menu that completes a
 * pending callback. execute sets or updates the text and repositions it. onBuildLayers centres the
 * panel horizontally and vertically and places the label 5 pixels below the panel, or centres the
 * label when there is no panel. When createFocusManager has registered a callback, onBuildLayers
 * also adds the menu centred near the bottom as the only focus item. setFlag fires that callback
 * with null.
 */
package unnamed;

public abstract class MessageScreen3
   extends EventedComponent
{
   private TextLabel _message;

   private FlipImage panel;

   private LayoutAdapter frame;

   private String message;

   private Callback result;

   public MessageScreen3()
   {
      // createPanel is abstract and called from the constructor, so a subclass override runs
      // before the subclass's own field initializers.
      this.panel = createPanel();

      if (panel != null)
         frame = new LayoutAdapter(this.panel);
   }

   protected abstract FlipImage createPanel();

   protected abstract TextFont createFont();

   protected abstract View createMenu();

   public final void createFocusManager(Callback result)
   {
      setParentListener(Recorder.empty());

      this.result = result;
   }

   public final void setFlag(Part node, byte idx)
   {
      if (result != null)
      {
         result.onResult(null);
         // Clearing result after the call means later setFlag calls do nothing.
         result = null;
      }
   }

   public final void execute(String message)
   {
      this.message = message;
      if (_message != null)
         _message.setText(message);
      else
         _message = new TextLabel(this.message, createFont());
      
      // remove takes the vertical position and setCapacity the horizontal one, as ScrollView.draw
      // also uses them. For example, with a screen height of 320 and a label height of 20 and no
      // panel, the label's top lands at 150.
      if (frame != null)
         _message.remove(frame.getIndex() + frame.getHeight2() + 5);
      else
         _message
            .remove((DisplayCanvas.getInstance().getHeight() >> 1) - (_message.getHeight2() >> 1));

      _message.setCapacity((DisplayCanvas.getInstance().getWidth() >> 1)
         - (_message.getWidth2() >> 1));
   }

   protected final void onHidden()
   {
      super.onHidden();

      if (_message == null)
         _message = new TextLabel(message, createFont());

      if (panel != null && !panel.isDone())
         panel.update();
   }

   protected final void onBuildLayers()
   {
      View menu;

      if (frame != null)
      {
         frame.setCapacity((DisplayCanvas.getInstance().getWidth() >> 1)
            - (panel.getWidth2() >> 1));

         frame.remove((DisplayCanvas.getInstance().getHeight() >> 1)
            - (panel.getHeight2() >> 1));

         addChild(frame);
      }

      if (_message != null)
      {
         if (frame == null)
            _message.remove((DisplayCanvas.getInstance().getHeight() >> 1)
               - (_message.getHeight2() >> 1));
         else
            _message.remove(frame.getIndex() + frame.getHeight2() + 5);

         _message.setCapacity((DisplayCanvas.getInstance().getWidth() >> 1)
            - (_message.getWidth2() >> 1));

         addChild(_message);
      }
      if (result != null && (menu = createMenu()) != null)
      {
         // The shift applies to the whole difference, which centres the menu; the menu's bottom
         // edge sits doubleHeight above the component's bottom edge.
         menu.setCapacity(getWidth2() - menu.getWidth2() >> 1);

         menu.remove(getHeight2() - menu.getHeight2() - Metrics.doubleHeight);

         addChild(menu);

         // The menu is the only focusable item, and it receives focus right away.
         setFocusChain(new Handle[] { menu });
         setFocusItem(menu);
      }
   }

   public final void onHidden2()
   {
      panel.reset();
   }

   public final void updateParentChain()
   {
      panel.update();
   }

}
