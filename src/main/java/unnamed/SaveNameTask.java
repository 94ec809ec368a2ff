package unnamed;

final class SaveNameTask implements Callback {

    private final String name;
    private final HomeScreen screen;

    SaveNameTask(HomeScreen screen, String name) {
        this.screen = screen;
        this.name = name;
    }

    public final Object onAction(Object input) {
        (new ConfirmPhoneRequest(this.name)).send();
        AppContext.getInstance().session.device.phoneRequired = true;
        if(!this.screen.fromStart) {
            AppContext.getInstance().close();
        }

        return null;
    }
}
