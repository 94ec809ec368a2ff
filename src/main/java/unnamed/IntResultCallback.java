package unnamed;

final class IntResultCallback implements Callback
{
    private final HomeScreen2 home;
    
    IntResultCallback(final HomeScreen2 home) {
        this.home = home;
    }
    
    public final void onResult(final Object o) {
        if (o != null) {
            if ((int)o != -1) {
                SessionManager.getInstance().session.settingsModel.locationEnabled = true;
                if (SessionManager.getInstance().session.wasLoggedIn) {
                    SessionManager.getInstance().close();
                }
            }
            this.home.showConfirmation();
        }
    }
}
