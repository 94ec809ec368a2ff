/*
 * Handles the end of a set-up step: a null result turns auto-login off and closes the session, and
 * the game is started in either case.
 */
package unnamed;

final class ClearListener implements Callback {

    public final void onResult(Object result) {
        if(result == null) {
            SessionManager.getInstance().session.settingsModel.setAutoLoginEnabled(false); // Notifications off: the set-up failed
            SessionManager.getInstance().close();
        }

        MainFlow.getInstance().startGame((Object)null);
    }
}
