/*
 * Sends the stored value in a ConfirmPhoneRequest, turns analytics on, and closes the session
 * manager only outside the start flow; returns null.
 */
package unnamed;

final class SaveNameTask implements Callback {

    private final String name;
    private final HomeScreen screen;

    SaveNameTask(HomeScreen screen, String name) {
        this.screen = screen;
        this.name = name;
    }

    public final Object onAction(Object input) {
        (new ConfirmPhoneRequest(this.name)).getMode();
        SessionManager.getInstance().session.settingsModel.analyticsEnabled = true;
        if(!this.screen.fromStart) {
            SessionManager.getInstance().close();
        }

        return null;
    }
}
