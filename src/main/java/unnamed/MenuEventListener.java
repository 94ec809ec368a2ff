/*
 * Handles errors from a confirmation step: ApiError code 3309 turns analytics on, then finishes
 * the login in the start flow or closes the session and goes back otherwise; anything else reaches
 * the screen's error handler.
 */
package unnamed;

final class MenuEventListener implements Callback {

    private final HomeScreen screen;

    MenuEventListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onResult(Object result) {
        if(result instanceof ApiError && ((ApiError)result).getCode() == 3309) {
            SessionManager.getInstance().session.settingsModel.analyticsEnabled = true;
            if(this.screen.fromStart) {
                this.screen.finishLogin();
            } else {
                SessionManager.getInstance().close();
                Node.goBack();
            }
        } else {
            this.screen.getErrorHandler().onResult(result);
        }

    }
}
