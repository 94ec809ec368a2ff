/*
 * After the resume step, the start flow finishes the login and releases the resume form; otherwise
 * the screen goes back.
 */
package unnamed;

final class ResumeFinishListener implements Callback {

    private final HomeScreen screen;

    ResumeFinishListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onResult(Object result) {
        if(this.screen.fromStart) {
            this.screen.finishLogin();
            HomeScreen.clearResumeForm(this.screen);
        } else {
            Node.goBack();
        }

    }
}
