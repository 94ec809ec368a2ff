/*
 * Slides a wrapped layout between a start position and a rest position. The layout is drawn only
 * while a slide runs or while the view is shown. transition slides the layout in, hiding it first
 * if it is already shown, and hide slides it back. Each slide sets busy and schedules a
 * SlideStepCallback that moves the position by one delta every 50 ms. At the end of a slide the
 * callback swaps the from and to points, so the next slide runs the other way. The static
 * accessors give the step callbacks access to the private slide state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollView
   extends Layout
{
   private final Scheduler animator;

   private final int duration;

   private final int steps;

   private int deltaX;

   private int deltaY;

   private int toX;

   private int toY;

   private int posX;

   private int posY;

   private int fromX;

   private int fromY;

   /**
    * Starts at 1. transition sets it to 0 when it begins sliding in, and hide sets it back to 1.
    */
   private byte phase;

   /**
    * Set before each slide is scheduled and cleared through clearBusy under this object's monitor;
    * waitIdle blocks while it is true.
    */
   private boolean busy;

   private Callback onDone;

   private Layout target;

   public ScrollView(Layout target)
   {
      animator = new Scheduler(4, (byte)1);
      duration = 50;
      phase = 1;
      this.target = target;
      steps = 4;
   }

   /**
    * The first slide then runs from (0, n) to (0, 0).
    */
   public final void setStartY(int n)
   {
      fromX = 0;
      fromY = n;
      toX = 0;
      toY = 0;
      posX = fromX;
      posY = fromY;
   }

   public final int getHeight2()
   {
      return target.getHeight2();
   }

   public final int getWidth2()
   {
      return target.getWidth2();
   }

   public final int getDepth()
   {
      return target.getDepth();
   }

   public final int getIndex()
   {
      return target.getIndex();
   }

   public final synchronized void hide(Callback result)
   {
      waitIdle();
      // Only a shown view is hidden; when phase is already 1, result is never called.
      if (phase != 1)
      {
         phase = 1;
         busy = true;
         startAnimation(new ClearBusyCallback(this, result));
      }
   }

   public final synchronized void transition(Callback mainResult, Callback auxResult)
   {
      waitIdle();
      // A shown view is hidden first, and TransitionCallback re-enters transition after that
      // slide. Otherwise mainResult runs before the slide starts and auxResult runs after it ends.
      if (phase == 0)
      {
         hide(new TransitionCallback(this, mainResult, auxResult));
      }
      else
      {
         phase = 0;
         busy = true;
         if (mainResult != null)
            mainResult.onResult(null);
         startAnimation(new ReleaseBusyCallback(this, auxResult));
      }
      // wait releases this monitor, so the scheduler thread can enter clearBusy while the caller
      // blocks here.
      waitIdle();
   }

   /**
    * Waits until the running slide, and the transition it hands on to, are done: they run on the scheduler's threads,
    * and a change begun in between would leave the slide's way back unset.
    */
   private void waitIdle()
   {
      try
      {
         while (busy)
            wait();
      }
      catch (InterruptedException e)
      {
      }
   }

   public final void draw(Graphics g)
   {
      // Nothing is drawn at rest in phase 1; otherwise the target is moved to the current slide
      // position first.
      if (busy || phase != 1)
      {
         target.setCapacity(posX);
         target.remove(posY);
         target.draw(g);
      }
   }

   private void startAnimation(Callback callback)
   {
      // The span is split into four steps, truncated toward zero. For example, sliding y from 120
      // to 0 gives a deltaY of -30. Any remainder is taken up by the clamp in SlideStepCallback.
      deltaX = (toX - fromX) / 4;
      deltaY = (toY - fromY) / 4;
      posX = fromX;
      posY = fromY;
      // The first tick comes after 50 ms and then every 50 ms, until SlideStepCallback cancels the
      // scheduler.
      animator.schedule(50L, 50L, new SlideStepCallback(this, callback));
   }

   public final void cancel()
   {
      animator.cancel();
   }

   public final void setOnDone(Callback onDone)
   {
      this.onDone = onDone;
   }

    static boolean clearBusy(ScrollView view)
    {
        synchronized (view)
        {
            view.notifyAll();
            // Always returns false, the value just assigned.
            return view.busy = false;
        }
    }

   static int advanceX(ScrollView view, int delta)
   {
      return view.posX += delta;
   }

   static int getDeltaX(ScrollView view)
   {
      return view.deltaX;
   }

   static int advanceY(ScrollView view, int delta)
   {
      return view.posY += delta;
   }

   static int getDeltaY(ScrollView view)
   {
      return view.deltaY;
   }

   static int getToX(ScrollView view)
   {
      return view.toX;
   }

   static int getFromX(ScrollView view)
   {
      return view.fromX;
   }

   static int getPosX(ScrollView view)
   {
      return view.posX;
   }

    static int setDeltaX(ScrollView view, int delta)
    {
        return view.deltaX = delta;
    }

   static int getToY(ScrollView view)
   {
      return view.toY;
   }

   static int getFromY(ScrollView view)
   {
      return view.fromY;
   }

   static int getPosY(ScrollView view)
   {
      return view.posY;
   }

    static int setDeltaY(ScrollView view, int delta)
    {
        return view.deltaY = delta;
    }

   /**
    * Swapping the endpoints lets the next slide retrace the path in the opposite direction.
    */
   static void swapFromTo(ScrollView view)
   {
      ScrollView _this = view;
      int fx = _this.fromX;
      _this.fromX = _this.toX;
      _this.toX = fx;
      int fy = _this.fromY;
      _this.fromY = _this.toY;
      _this.toY = fy;
   }

   static Callback getOnDone(ScrollView view)
   {
      return view.onDone;
   }

}
