/*
 * Cancels pending content requests through ContentRequestManager when run.
 */
package unnamed;

final class StartGameRunnable implements Runnable {

    public final void run() {
        ContentRequestManager.getInstance().cancel();
    }
}
