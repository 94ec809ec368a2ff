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

    // the data-charges question (MainScreen): OK (1) goes on and is remembered, Back leaves things as they are
    public final void setPriority(int choice) {
        onResult(choice == 1 ? new Integer(choice) : null);
    }
}
