/*
 * Startup job that marks the midlet as installing, shows the progress alert, then retries the
 * launch if the midlet is already installed or cancels it otherwise. Any exception from these
 * steps goes to failFromOutside.
 */
package unnamed;

final class StartupTask
implements Runnable {
    private final NotificationInstaller midlet;

    StartupTask(NotificationInstaller midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        try {
            NotificationInstaller.markInstalling(this.midlet);
            NotificationInstaller.showAlertFor(this.midlet, NotificationInstaller.getProgressAlert(this.midlet));
            if (NotificationInstaller.isInstalled(this.midlet)) {
                NotificationInstaller.retryLaunch(this.midlet);
            } else {
                NotificationInstaller.cancelFromOutside(this.midlet);
            }
        }
        catch (Exception e) {
            NotificationInstaller.failFromOutside(this.midlet);
        }
    }
}
