/*
 * Runs the launch step that InstallerCanvas defers to its own thread: it shows the progress alert,
 * passes the midlet's pending status, notify and restart values to doLaunch, and then clears those
 * three values.
 */
package unnamed;

final class CanvasSetupTask implements Runnable {
    private final InstallerCanvas canvas;

    CanvasSetupTask(InstallerCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        NotificationInstaller.getDisplay(InstallerCanvas.getMidlet(this.canvas)).setCurrent(NotificationInstaller.getProgressAlert(InstallerCanvas.getMidlet(this.canvas)));
        NotificationInstaller.doLaunch(InstallerCanvas.getMidlet(this.canvas), NotificationInstaller.getPendingStatus(InstallerCanvas.getMidlet(this.canvas)), NotificationInstaller.isPendingNotify(InstallerCanvas.getMidlet(this.canvas)), NotificationInstaller.isPendingRestart(InstallerCanvas.getMidlet(this.canvas)));
        // The values are cleared only after doLaunch returns, so doLaunch sees the values that
        // were set before this task ran.
        NotificationInstaller.clearPendingStatus(InstallerCanvas.getMidlet(this.canvas));
        NotificationInstaller.clearPendingNotify(InstallerCanvas.getMidlet(this.canvas));
        NotificationInstaller.clearPendingRestart(InstallerCanvas.getMidlet(this.canvas));
    }
}
