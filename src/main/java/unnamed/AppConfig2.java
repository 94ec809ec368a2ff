/*
 * Supplies the controller, error handler and page key for a ViewSwitcher; AbstractTask also reuses
 * its ThrowableHandler, DEFAULT_HANDLER.
 */
package unnamed;

public class AppConfig2 extends ViewSwitcher {

    static final Callback DEFAULT_HANDLER = new ThrowableHandler();

    public final Callback getController() {
        return ActionBarLayout.getInstance();
    }

    public final Callback getErrorHandler() {
        return DEFAULT_HANDLER;
    }

    public final String getPageKey() {
        return Localizer.getString((short) 5);
    }
}
