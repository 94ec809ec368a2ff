/*
 * Handles the answer to the first rating confirm. It resets the retry count, either opens the link
 * or shuts the MIDlet down, and then saves settings.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

final class ExitDialogCallback
    implements Callback
{

    private final RatingCallback parent;

    public final void setPriority(int i) {
        SessionManager.getInstance().session.settingsModel.retryInterval = 0;
        // Answer 1 opens the link. Any other answer calls destroyApp, ignoring any exception it
        // throws, and then calls notifyDestroyed.
        if (i == 1) {
            RatingCallback.getRequest(parent);
            BrowserLauncher.openUrlAndExit();
        } else {
            try {
                BaseMidlet.getInstance().destroyApp(true);
            }
            catch (Exception e) {}
            ((MIDlet)BaseMidlet.getInstance()).notifyDestroyed();
        }
        SessionManager.getInstance().close();
    }

    ExitDialogCallback(RatingCallback ratingCallback)
    {
        parent = ratingCallback;
    }
}
