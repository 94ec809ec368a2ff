package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A frame counter driven by a repeating {@link Timer}.
 * Mode 1 cycles through the frames 0..n-1 until cancelled (spinners, slides);
 * mode 2 is a step counter 0..n-1 (page dots, progress) that stops at the last step.
 * Each tick advances the frame and then calls the callback's onResult with the frame.
 */
public final class Scheduler {
  public static final byte MODE_CYCLE = 1;
  public static final byte MODE_COUNT = 2;

  private final int frameCount;
  private final byte mode;
  private int frame;
  private Timer timer;
  private Tick current;
  private boolean finished;

  public Scheduler(int frameCount, byte mode) {
    this.frameCount = frameCount;
    this.mode = mode;
  }

  /** Starts (or restarts) ticking: first tick after delay ms, then every period ms. */
  public final synchronized void schedule(long delay, long period, Callback onTick) {
    this.stopTimer();
    this.finished = false;
    this.timer = new Timer();
    this.current = new Tick(this, onTick);
    this.timer.schedule(this.current, delay, period);
  }

  /** Same as {@link #schedule(long, long, Callback)}. */
  public final void start(long delay, long period, Callback onTick) {
    this.schedule(delay, period, onTick);
  }

  /** Stops ticking; the current frame is kept. */
  public final synchronized void cancel() {
    this.stopTimer();
    this.finished = true;
  }

  /** Same as {@link #cancel()}. */
  public final void stop() {
    this.cancel();
  }

  /** True once cancelled, or once a mode 2 count has reached its last step. */
  public final synchronized boolean isFinished() {
    return this.finished;
  }

  /** The current frame, 0..n-1. */
  public final synchronized int getFrame() {
    return this.frame;
  }

  /** The number of filled steps (the current frame). */
  public final synchronized int size() {
    return this.frame;
  }

  /** The number of frames or steps, n. */
  public final int getCount() {
    return this.frameCount;
  }

  /** Moves to the given step, kept within 0..n-1. */
  public final synchronized void setCount(int step) {
    if (step >= this.frameCount) {
      step = this.frameCount - 1;
    }
    this.frame = step < 0 ? 0 : step;
  }

  private void stopTimer() {
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
      this.current = null;
    }
  }

  /** Advances one frame; returns false when a count has ended and the tick must not fire. */
  private synchronized boolean advance(Tick tick) {
    if (tick != this.current || this.finished) {
      return false;
    }
    if (this.mode == MODE_COUNT) {
      if (this.frame < this.frameCount - 1) {
        ++this.frame;
        if (this.frame == this.frameCount - 1) {
          this.stopTimer();
          this.finished = true;
        }
      } else {
        this.stopTimer();
        this.finished = true;
        return false;
      }
    } else if (this.frameCount > 0) {
      this.frame = (this.frame + 1) % this.frameCount;
    }
    return true;
  }

  private static final class Tick extends TimerTask {
    final Scheduler owner;
    private final Callback onTick;

    Tick(Scheduler owner, Callback onTick) {
      this.owner = owner;
      this.onTick = onTick;
    }

    public final void run() {
      if (!this.owner.advance(this)) {
        this.cancel();
        return;
      }
      if (this.onTick != null) {
        this.onTick.onResult(new Integer(this.owner.getFrame()));
      }
    }
  }
}
