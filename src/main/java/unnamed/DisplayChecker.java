/*
 * Waits about two seconds on its own monitor, then calls doFinish(false) only if the display is
 * still active; an interrupt just ends the wait early.
 */
package unnamed;

import com.nokia.mid.ui.lcdui.LCDUIUtils;

final class DisplayChecker implements Runnable {
    private final NotificationInstaller midlet;

    DisplayChecker(NotificationInstaller midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        synchronized (this) {
            try {
                this.wait(2000L);
            }
            catch (InterruptedException e) {
            }
        }
        if (LCDUIUtils.isDisplayActive(NotificationInstaller.getDisplay(this.midlet))) {
            NotificationInstaller.doFinish(this.midlet, false);
        }
    }
}
