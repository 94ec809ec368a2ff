/*
 * Finishes a URL open after the confirmation dialog. A null answer drops the URL, and any non-null
 * answer opens it. An answer other than -1 also turns the location setting on and closes a
 * logged-in session before opening.
 */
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

    // the data-charges question (MainScreen): OK (1) goes on and is remembered, Back leaves things as they are
    public final void setPriority(int choice) {
        onResult(choice == 1 ? new Integer(choice) : null);
    }
}
