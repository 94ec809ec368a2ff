/*
 * Shows the settings form after the profile step: on a start-flow screen it resets the stack to
 * that form and drops the cached load form, otherwise it replaces the top screen.
 */
package unnamed;

final class AfterSettingsListener implements Callback {

    private final HomeScreen screen;

    AfterSettingsListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onResult(Object result) {
        if(this.screen.fromStart) {
            this.screen.resetTo(HomeScreen.getSettingsForm(this.screen));
            HomeScreen.setLoadForm(this.screen, (HomeHostScreen)null);
        } else {
            this.screen.replaceScreen(HomeScreen.getSettingsForm(this.screen));
        }

    }
}
