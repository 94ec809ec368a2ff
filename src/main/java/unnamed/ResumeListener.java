/*
 * Shows the resume form, creating it if needed, whatever the result.
 */
package unnamed;

final class ResumeListener implements Callback {

    private final HomeScreen screen;

    ResumeListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onResult(Object result) {
        HomeScreen.showResumeForm(this.screen);
    }
}
