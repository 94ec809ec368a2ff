/*
 * Applies a session request's outcome to the menu and auto-login setting, then closes the session;
 * a null or not-installed result forces both off and disables sharing, while anything else applies
 * the constructor flag and logs it.
 */
package unnamed;

final class SessionCallback implements Callback
{
    private final boolean enabled;
    private final HomeScreen2 home;
    
    SessionCallback(final HomeScreen2 home, final boolean enabled) {
        this.home = home;
        this.enabled = enabled;
    }
    
    public final void onResult(final Object o) {
        if (o == null || (o instanceof String && ((String)o).equals(ContentRequestManager.NOT_INSTALLED_ERROR))) {
            HomeScreen2.getMenuScreen(this.home).disableShare();
            HomeScreen2.getMenuScreen(this.home).setChildrenActive(false);
            SessionManager.getInstance().session.settingsModel.setAutoLoginEnabled(false);
        }
        else {
            SessionManager.getInstance().session.settingsModel.setAutoLoginEnabled(this.enabled);
            HomeScreen2.getMenuScreen(this.home).setChildrenActive(this.enabled);
            AnalyticsManager.getInstance().recordBooleanEvent(this.enabled, SessionManager.getInstance().session.settingsModel.getRememberMe());
        }
        SessionManager.getInstance().close();
        // Only null shows a message, chosen by the flag; the not-installed error closes without
        // one.
        if (o == null) {
            BoundsUtil.showMessage(this.enabled ? ((short)85) : 86);
        }
    }
}
