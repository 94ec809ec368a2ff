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
                AppContext.getInstance().session.preferences.loginApproved = true;
                if (AppContext.getInstance().session.restartOnLogin) {
                    AppContext.getInstance().closeSession();
                }
            }

            Launcher2 owner = this.owner;
            Launcher2.openUrl(this.url);
        }

    }
}
