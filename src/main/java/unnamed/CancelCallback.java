/*
 * Answers an exit-confirmation choice. Choice 1 calls BrowserLauncher.openUrlAndExit, and any
 * other choice does nothing at all.
 */
package unnamed;

final class CancelCallback implements Callback
{
    private final ExitConfirmCallback callback;
    
    CancelCallback(final ExitConfirmCallback callback) {
        this.callback = callback;
    }
    
    public final void setPriority(final int choice) {
        if (choice == 1) {
            ExitConfirmCallback.getLauncher(this.callback);
            BrowserLauncher.openUrlAndExit();
        }
    }
}
