/*
 * Runs after the login task: on first launch it stores the app version in the object store under
 * key 7, ignoring store errors, then resets the stack to the load form, creating it if needed, and
 * drops the login screen.
 */
package unnamed;

import javax.microedition.rms.RecordStoreException;

final class CreateSessionListener implements Callback {

    private final HomeScreen screen;

    CreateSessionListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onResult(Object result) {
        if(LaunchScreen.isFirstLaunch) {
            try {
                BaseMidlet.objectStore.put(7, "" + AppConfig.appVersion);
            } catch (RecordStoreException ignored) {
            }
        }

        if(HomeScreen.getLoadForm(this.screen) == null) {
            HomeScreen.setLoadForm(this.screen, new HomeHostScreen(this.screen));
        }

        this.screen.resetTo(HomeScreen.getLoadForm(this.screen));
        HomeScreen.clearLoginScreen(this.screen);
    }
}
