/*
 * Answers the confirm dialog shown when sharing is switched on. Choice 1 starts a sync for the
 * home screen with a BooleanCallback, which turns the toggle off again on a false result. Any
 * other choice turns the sharing toggle off immediately.
 */
package unnamed;

final class DialogChoiceCallback implements Callback
{
    private final HomeScreen2 home;
    
    DialogChoiceCallback(final HomeScreen2 home) {
        this.home = home;
    }
    
    public final void setPriority(final int choice) {
        if (choice == 1) {
            SyncManager.getInstance().syncWithCallback(this.home, true, new BooleanCallback(this));
        }
        else {
            HomeScreen2.getMenuScreen(this.home).setSharing(false);
        }
    }
    
    /**
     * Static accessor that lets BooleanCallback reach the home screen held here.
     */
    static HomeScreen2 getHome(final DialogChoiceCallback dialogChoiceCallback) {
        return dialogChoiceCallback.home;
    }
}
