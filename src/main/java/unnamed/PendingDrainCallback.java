/*
 * Ends a footer cycle: with an empty queue it marks the footer idle, otherwise it removes the
 * oldest queued message and starts its cycle.
 */
package unnamed;

final class PendingDrainCallback implements Callback {

    public final void onResult(Object payload) {
        if (ListScreenBase.pendingQueue.size() == 0) {
            ListScreenBase.idle = true;
            return;
        }
        IncomingMessage next = (IncomingMessage) ListScreenBase.pendingQueue.removeAt(0);
        ListScreenBase.enqueueTask(next);
    }
}
