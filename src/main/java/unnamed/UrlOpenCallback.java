package unnamed;

final class UrlOpenCallback implements Callback {
    private final String url;
    private final Launcher2 owner;

    UrlOpenCallback(Launcher2 owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void onResult(Object o) {
        if (o != null) {
            if (((Integer) o).intValue() != -1) {
                SessionManager.getInstance().session.settingsModel.locationEnabled = true;
                if (SessionManager.getInstance().session.wasLoggedIn) {
                    SessionManager.getInstance().close();
                }
            }

            Launcher2 owner = this.owner;
            Launcher2.openUrl(this.url);
        }

    }
}
