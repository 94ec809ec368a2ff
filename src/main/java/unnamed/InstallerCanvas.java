/*
 * Canvas whose first paint switches the display to the midlet's form and starts CanvasSetupTask on
 * a new thread, while later paints do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InstallerCanvas extends Canvas {
    private final NotificationInstaller midlet;

    static NotificationInstaller getMidlet(InstallerCanvas canvas) {
        return canvas.midlet;
    }

    public InstallerCanvas(NotificationInstaller midlet) {
        this.midlet = midlet;
    }

    protected final void paint(Graphics graphics) {
        // paint can run many times, and the ready flag makes this a one-shot; the flag is set
        // before the form switch and the thread start, so any later paint returns here.
        if (NotificationInstaller.isReady(this.midlet)) {
            return;
        }
        NotificationInstaller.markReady(this.midlet);
        NotificationInstaller.getDisplay(this.midlet).setCurrent(NotificationInstaller.getForm(this.midlet));
        new Thread(new CanvasSetupTask(this)).start();
    }
}
