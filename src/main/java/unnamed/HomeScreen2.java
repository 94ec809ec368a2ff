package unnamed;

public final class HomeScreen2 extends AppConfig2
{
    private MainMenuScreen menuScreen;
    
    public HomeScreen2() {
        this.showRoot(this.menuScreen = new MainMenuScreen(this));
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
    
    public final void applySetting(final boolean enabled) {
        try {
            ContentRequestManager.getInstance().reportStatus(enabled);
            SessionManager.getInstance().session.device.setPhoneConfirmed(enabled);
            SessionManager.getInstance().close();
            AnalyticsManager.getInstance().recordBooleanEvent(SessionManager.getInstance().session.device.getUserLogin(), enabled);
        }
        catch (NotificationException ex) {
            this.menuScreen.disableEnable();
            BoundsUtil.showMessage((short)9);
            SessionManager.getInstance().session.device.setPhoneConfirmed(false);
            SessionManager.getInstance().close();
        }
    }
    
    public static void switchTarget(final boolean on) {
        SessionManager.getInstance().session.device.targetOn = on;
        SessionManager.getInstance().close();
    }
    
    public final void showConfirmation() {
        final BrowserLauncher browserLauncher = new BrowserLauncher();
        browserLauncher.showDialog(this, new ExitConfirmCallback(browserLauncher), true);
    }
    
    static MainMenuScreen getMenuScreen(final HomeScreen2 homeScreen2) {
        return homeScreen2.menuScreen;
    }
}
