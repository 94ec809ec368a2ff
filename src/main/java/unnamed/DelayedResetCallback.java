/*
 * Finishes a header transition; only mode 2 waits four seconds on the calling thread and then
 * hides the header, and any other mode leaves it shown.
 */
package unnamed;

final class DelayedResetCallback implements Callback {

    private final byte action;

    DelayedResetCallback(byte action) {
        this.action = action;
    }

    public final void onResult(Object payload) {
        if (this.action == 2) {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException exception) {
            }
            ListScreenBase.getHeaderContainer().hide((Callback) null);
        }
    }
}
