/*
 * Runs after the footer banner appears: blocks the calling thread for 1.5 seconds, then hides the
 * footer with a callback that starts the next queued message.
 */
package unnamed;

final class DelayedLoadCallback implements Callback {

    public final void onResult(Object payload) {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException exception) {
        }
        ListScreenBase.getFooterContainer().hide(new PendingDrainCallback());
    }
}
