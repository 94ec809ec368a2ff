package unnamed;

final class ErrorListener implements Callback {

    private final String target;
    private final HomeScreen screen;

    ErrorListener(HomeScreen screen, String target) {
        this.screen = screen;
        this.target = target;
    }

    public final void onResult(Object result) {
        if(result instanceof RetryException && ((RetryException)result).getCode() == 406) {
            AppContext.getInstance().session.pendingTarget = this.target;
            HomeScreen.showMenu(this.screen);
        } else {
            this.screen.getErrorHandler().onResult(result);
        }

    }
}
