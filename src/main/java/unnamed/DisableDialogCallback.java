/*
 * Answers the confirm dialog shown when sharing is switched off. Choice 1 requests a sync for the
 * home screen, and any other choice sets the sharing toggle back on.
 */
package unnamed;

final class DisableDialogCallback implements Callback
{
    private final HomeScreen2 home;
    
    DisableDialogCallback(final HomeScreen2 home) {
        this.home = home;
    }
    
    public final void setPriority(final int choice) {
        if (choice == 1) {
            SyncManager.getInstance().requestSync(this.home);
        }
        else {
            HomeScreen2.getMenuScreen(this.home).setSharing(true);
        }
    }
}
