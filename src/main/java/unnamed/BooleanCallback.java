/*
 * Handles the boolean result of a sync started from the sharing dialog. A false result switches
 * the menu's sharing toggle back off, and a true result leaves it unchanged.
 */
package unnamed;

final class BooleanCallback implements Callback
{
    private final DialogChoiceCallback dialogCallback;
    
    BooleanCallback(final DialogChoiceCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }
    
    public final void onResult(final Object o) {
        if (!(boolean)o) {
            HomeScreen2.getMenuScreen(DialogChoiceCallback.getHome(this.dialogCallback)).setSharing(false);
        }
    }
}
