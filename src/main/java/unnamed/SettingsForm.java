/*
 * Container that hosts a single LoginScreen in an ItemStrip for HomeScreen. onHidden builds the
 * strip, and buildContent sizes it to the form and makes it the only focus item, so onHidden must
 * run before buildContent. setMessage and setEntry create the LoginScreen on demand and pass their
 * values to it.
 */
package unnamed;

public final class SettingsForm extends Container {
    private HomeScreen screen;
    private ItemStrip list;
    private LoginScreen listener;

    public SettingsForm(HomeScreen screen) {
        this.screen = screen;
    }

    protected final void onHidden() {
        this.list = new ItemStrip();
        if(this.listener == null) {
            this.listener = new LoginScreen(this.screen, this);
        }

        this.list.setItem(this.listener);
    }

    protected final void onFocusChanged2(boolean release) {
        // With release true the strip, the LoginScreen and the HomeScreen reference are all
        // dropped.
        if(release) {
            this.list = null;
            this.listener = null;
            this.screen = null;
        }

    }

    protected final void buildContent() {
        this.list.scrollTo(0, this.getWidth2(), this.getHeight2());
        this.setFocusRing(new Handle[]{this.list});
        this.setFocusItem(this.list);
        this.addChild(this.list);
    }

    public final void setMessage(String message) {
        if(this.listener == null) {
            this.listener = new LoginScreen(this.screen, this);
        }

        this.listener.configureFields(message);
    }

    public final void setEntry(String phoneNumber, String countryName) {
        if(this.listener == null) {
            this.listener = new LoginScreen(this.screen, this);
        }

        this.listener.setPrefill(phoneNumber, countryName);
    }

    /**
     * Unlike the other setters it does not create the LoginScreen, so setMessage, setEntry or
     * onHidden must have run first.
     */
    public final void showError(String countryCode) {
        this.listener.setCountryCode(countryCode);
    }
}
