/*
 * Callback that opens a new NotificationInstaller for the owning ContentRequestManager within the
 * running midlet and returns null.
 */
package unnamed;

final class NavigationCallback implements Callback {
    private final ContentRequestManager host;

    @Override
    public final Object onAction(Object value) {
        ((Callback) new NotificationInstaller()).open(this.host, BaseMidlet.getInstance());
        return null;
    }

    NavigationCallback(ContentRequestManager host) {
        super();
        this.host = host;
    }
}
