/*
 * Hosts the main menu screen and carries out the settings its toggles change. Each change is
 * written into the session's settings model, and SessionManager.close is called after it. The menu
 * is built and shown in the constructor, and onStart rebuilds it if onDestroy(true) dropped it.
 * The dialog callbacks reach the menu through the static getMenuScreen.
 */
package unnamed;

public final class HomeScreen2 extends AppConfig2
{
    private MainMenuScreen menuScreen;
    
    public HomeScreen2() {
        this.show(this.menuScreen = new MainMenuScreen(this));
    }
    
    protected final void onStart() {
        if (this.menuScreen == null) {
            this.menuScreen = new MainMenuScreen(this);
        }
    }
    
    protected final void onDestroy(final boolean dispose) {
        if (dispose) {
            this.menuScreen = null;
        }
    }
    
    /**
     * Reports the new value, stores it as remember-me and records an analytics event that pairs it
     * with the auto-login setting.
     */
    public final void applySetting(final boolean enabled) {
        try {
            ContentRequestManager.getInstance().reportStatus(enabled);
            SessionManager.getInstance().session.settingsModel.setRememberMe(enabled);
            SessionManager.getInstance().close();
            AnalyticsManager.getInstance().recordBooleanEvent(SessionManager.getInstance().session.settingsModel.getAutoLoginEnabled(), enabled);
        }
        catch (Exception ex) {
            this.menuScreen.disableEnable();
            BoundsUtil.showMessage((short)9);
            SessionManager.getInstance().session.settingsModel.setRememberMe(false);
            SessionManager.getInstance().close();
        }
    }
    
    /**
     * Static because it only touches session state. It writes soundEnabled and then calls close,
     * as every settings change here does.
     */
    public static void switchTarget(final boolean on) {
        SessionManager.getInstance().session.settingsModel.soundEnabled = on;
        SessionManager.getInstance().close();
    }
    
    public final void showConfirmation() {
        final BrowserLauncher browserLauncher = new BrowserLauncher();
        // The same BrowserLauncher instance is given both to the dialog and to
        // ExitConfirmCallback, so the exit callbacks act on the launcher that showed the dialog.
        browserLauncher.showDialog(this, new ExitConfirmCallback(browserLauncher), true);
    }
    
    static MainMenuScreen getMenuScreen(final HomeScreen2 homeScreen2) {
        return homeScreen2.menuScreen;
    }
}
