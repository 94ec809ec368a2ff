/*
 * Answers the exit dialog. Choice 1 goes through BrowserLauncher.openUrlAndExit. Any other choice
 * shuts the MIDlet down directly with destroyApp followed by notifyDestroyed.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

final class ExitCallback2 implements Callback
{
    private final ExitConfirmCallback callback;
    
    ExitCallback2(final ExitConfirmCallback callback) {
        this.callback = callback;
    }
    
    public final void setPriority(final int choice) {
        if (choice == 1) {
            ExitConfirmCallback.getLauncher(this.callback);
            BrowserLauncher.openUrlAndExit();
        }
        else {
            // Any exception from destroyApp is discarded, so notifyDestroyed is still reached and
            // the application still ends.
            try {
                BaseMidlet.getInstance().destroyApp(true);
            }
            catch (Exception ex) {}
            ((MIDlet)BaseMidlet.getInstance()).notifyDestroyed();
        }
    }
}
