package unnamed;

final class OpenBrowserAction implements Callback {
    private final ShowChoiceTask task;

    OpenBrowserAction(final ShowChoiceTask task) {
        this.task = task;
    }

    /**
     * Ignores its argument, reaches the handler through two outer-object lookups starting from the
     * task, and passes it to a new installer's show call.
     */
    public final Object onAction(final Object o) {
        ((Callback)new NotificationInstaller()).show(ChoiceHandler.getOuter(ShowChoiceTask.getOuter(this.task)), BaseMidlet.displayCanvas, BaseMidlet.getInstance());
        // Always returns null, so callers get no result from this action.
        return null;
    }
}
