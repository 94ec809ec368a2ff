/*
 * Action of the login-flow install view: opens a handler through BoundsUtil.openHandler with the
 * manager as its listener, stores it as the active handler and refreshes it.
 */
package unnamed;

final class InstallAction implements Callback {
    private final ContentRequestManager manager;

    InstallAction(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final Object onAction(final Object o) {
        ContentRequestManager.setActiveHandler(this.manager, BoundsUtil.openHandler(BaseMidlet.instance, "facebook.messenger", "messenger.facebook", this.manager));
        ContentRequestManager.getActiveHandler(this.manager).refresh();
        return null;
    }
}
