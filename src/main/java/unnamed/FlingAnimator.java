/*
 * Animates a fling by slowing a velocity at a fixed rate on each run and scrolling the model by
 * the distance covered since the previous run. startFling caps the speed and posts the animator.
 * Each run reposts itself until the velocity reaches zero or the model stops scrolling. stopFling
 * then hands the model's current index range and direction to the item updater.
 */
package unnamed;

final class FlingAnimator implements Runnable {
    private final Model scrollList;
    private final float DECELERATION;
    private final float MAX_VELOCITY;
    private float velocity;
    private long lastTime;

    private FlingAnimator(Model scrollList) {
        this.scrollList = scrollList;
        this.DECELERATION = 0.00048F / 1.25F;
        this.MAX_VELOCITY = 0.35F * 1.25F;
    }

    public final void startFling(float speed) {
        this.velocity = Math.min(speed, this.MAX_VELOCITY);
        this.lastTime = System.currentTimeMillis();
        BaseMidlet.displayCanvas.postRunnable(this);
        BaseMidlet.displayCanvas.requestRepaint();
    }

    public final boolean isMoving() {
        return this.velocity > 0.0F;
    }

    public final void run() {
        if (this.scrollList.isInitialized()) {
            long now = System.currentTimeMillis();
            // Elapsed time is in milliseconds, so velocity is units per millisecond and
            // DECELERATION is units per millisecond squared.
            float elapsed = (float)(now - this.lastTime);
            this.lastTime = now;
            float previousVelocity = this.velocity;
            this.velocity -= elapsed * this.DECELERATION;
            if (this.velocity <= 0.0F) {
                this.stopFling();
            } else {
                // Distance is the average of the old and new velocities times the elapsed
                // milliseconds. The int cast happens before the shift, so e.g. 0.4 and 0.39232
                // over 20 ms give 15 >> 1 = 7.
                int distance = (int)((this.velocity + previousVelocity) * elapsed) >> 1;
                if (Model.scrollDirectionOf(this.scrollList) == 1) {
                    if (!this.scrollList.scrollUp(distance)) {
                        this.stopFling();
                        return;
                    }
                } else if (!this.scrollList.scrollDown(distance)) {
                    this.stopFling();
                    return;
                }

                BaseMidlet.displayCanvas.postRunnableLater(this);
                BaseMidlet.displayCanvas.requestRepaint();
            }
        }
    }

    public final void stopFling() {
        this.velocity = 0.0F;
        ItemStateUpdater.update(Model.itemUpdaterOf(this.scrollList), Model.listStateOf(this.scrollList).minIndex, Model.listStateOf(this.scrollList).maxIndex, Model.scrollDirectionOf(this.scrollList));
    }

    FlingAnimator(Model scrollList, byte marker) {
        this(scrollList);
    }
}
