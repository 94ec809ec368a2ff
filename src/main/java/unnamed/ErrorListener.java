/*
 * Handles a login failure: an ApiError with code 406 records the entered user as the session email
 * and shows the login screen again; any other result goes to the screen's error handler.
 */
package unnamed;

final class ErrorListener implements Callback {

    private final String target;
    private final HomeScreen screen;

    ErrorListener(HomeScreen screen, String target) {
        this.screen = screen;
        this.target = target;
    }

    public final void onResult(Object result) {
        if(result instanceof ApiError && ((ApiError)result).getCode() == 406) {
            SessionManager.getInstance().session.email = this.target;
            HomeScreen.showMenu(this.screen);
        } else {
            this.screen.getErrorHandler().onResult(result);
        }

    }
}
