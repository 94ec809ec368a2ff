package unnamed;

final class MenuEventListener implements Callback {

    private final HomeScreen screen;

    MenuEventListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onResult(Object result) {
        if(result instanceof RetryException && ((RetryException)result).getCode() == 3309) {
            AppContext.getInstance().session.device.phoneRequired = true;
            if(this.screen.fromStart) {
                this.screen.finishLogin();
            } else {
                AppContext.getInstance().close();
                Node.goBack();
            }
        } else {
            this.screen.getErrorHandler().onResult(result);
        }

    }
}
