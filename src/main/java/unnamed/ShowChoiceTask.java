/*
 * Posted by ChoiceHandler after setPriority(1). It dispatches the choice view with
 * OpenBrowserAction as its action, NoopCallback, and FinishOnResult, which ends the request with
 * finish(false).
 */
package unnamed;

final class ShowChoiceTask implements Runnable {
    private final ChoiceHandler choiceHandler;

    ShowChoiceTask(final ChoiceHandler choiceHandler) {
        this.choiceHandler = choiceHandler;
    }

    public final void run() {
        final OpenBrowserAction dispatch = new OpenBrowserAction(this);
        final NoopCallback c = new NoopCallback();
        final FinishOnResult finishOnResult = new FinishOnResult(this);
        ContentRequestManager.getViewSwitcher(ChoiceHandler.getOuter(this.choiceHandler)).dispatch(null, dispatch, c, null, finishOnResult, null, null, true, (byte)3, (byte)0);
    }

    static ChoiceHandler getOuter(final ShowChoiceTask task) {
        return task.choiceHandler;
    }
}
