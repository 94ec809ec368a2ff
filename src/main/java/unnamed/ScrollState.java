package unnamed;

// Scroll animation state of an ItemStrip, stepped by its ScrollTask: either a fling
// (a signed velocity in px/ms that decelerates) or a scroll over a fixed distance
// (the remaining pixels, covered in eased steps).
final class ScrollState {

	/**
	 * Both constants are scaled by 1.25: deceleration 0.000384 px/ms², top speed 0.4375 px/ms.
	 */
	private static final float DECELERATION = 0.00048F / 1.25F;
	private static final float MAX_VELOCITY = 0.35F * 1.25F;
	private float velocity;
	private long lastTime;
	private int remaining;

	ScrollState() {
		this.reset();
	}

	// Stops the animation.
	public final void reset() {
		this.velocity = 0.0F;
		this.remaining = 0;
	}

	// True when the animation is over (nothing left to scroll):
	// ItemStrip ignores keys and stops the animation on touch while it is false,
	// and ScrollTask stops stepping once it is true.
	public final boolean isStopped() {
		return this.velocity == 0.0F && this.remaining == 0;
	}

	// Starts a fling at n px/ms (the sign gives the direction).
	public final void setVelocity(final float n) {
		// A fling and a fixed-distance scroll exclude each other, so starting one clears the
		// other.
		this.remaining = 0;
		this.velocity = Math.max(-MAX_VELOCITY, Math.min(n, MAX_VELOCITY));
		this.lastTime = System.currentTimeMillis();
	}

	// Sets the distance still to scroll.
	public final void setPosition(final int n) {
		this.velocity = 0.0F;
		this.remaining = n;
	}

	// Returns the distance not scrolled yet and clears it.
	public final int consumeDelta() {
		final int remaining = this.remaining;
		this.remaining = 0;
		return remaining;
	}

	// The next increment to scroll by; decelerates towards the end.
	public final int nextStep() {
		if (this.velocity != 0.0F) {
			final long now = System.currentTimeMillis();
			final float elapsed = (float) (now - this.lastTime);
			this.lastTime = now;
			final float previous = this.velocity;
			// Linear deceleration: at 0.4 px/ms a fling stops after about 1,042 ms.
			final float speed = Math.abs(previous) - elapsed * DECELERATION;
			if (speed <= 0.0F) {
				this.velocity = 0.0F;
				return 0;
			}
			this.velocity = (previous < 0.0F) ? -speed : speed;
			// The distance is the average of the old and new speed times the elapsed time. The
			// cast comes before the shift, so 15.84 gives 15 and then 7.
			final int step = (int) ((this.velocity + previous) * elapsed) >> 1;
			if (step == 0) {
				// At least one pixel per step, so a slow fling keeps moving until its speed
				// reaches zero.
				return (previous < 0.0F) ? -1 : 1;
			}
			return step;
		}
		if (this.remaining == 0) {
			return 0;
		}
		// Covers a third of what is left each step, e.g. 30 gives 10, then 6, then 4. Steps of ±1
		// finish exactly at zero.
		int step = this.remaining / 3;
		if (step == 0) {
			step = (this.remaining < 0) ? -1 : 1;
		}
		this.remaining -= step;
		return step;
	}
}
