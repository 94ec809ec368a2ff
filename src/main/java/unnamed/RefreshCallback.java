/*
 * Callback whose result handler reports a failed finish through
 * ContentRequestManager.finishFailed, ignoring the result value.
 */
package unnamed;

final class RefreshCallback implements Callback {
    private final ContentRequestManager host;

    @Override
    public final void onResult(Object value) {
        ContentRequestManager.finishFailed(this.host);
    }

    RefreshCallback(ContentRequestManager host) {
        super();
        this.host = host;
    }
}
