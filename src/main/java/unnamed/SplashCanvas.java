/*
 * Canvas that draws nothing itself and calls doFinish(true) on the midlet each time it is painted.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas {
    private final NotificationInstaller midlet;

    public SplashCanvas(NotificationInstaller midlet) {
        this.midlet = midlet;
    }

    protected final void paint(Graphics graphics) {
        NotificationInstaller.doFinish(this.midlet, true);
    }
}
