/*
 * Cancels the current ContentRequestManager request when run. DelayedRefreshTask posts it to the
 * display canvas.
 */
package unnamed;

final class ReloadRunnable implements Runnable
{
    public final void run() {
        ContentRequestManager.getInstance().cancel();
    }
}
