/*
 * When an upload succeeds, stores the current time as lastSyncTime and saves the session.
 */
package unnamed;

final class SuccessCallback implements Callback
{
    public final void onResult(final Object o) {
        SessionManager.getInstance().session.settingsModel.lastSyncTime = System.currentTimeMillis();
        SessionManager.getInstance().session.saveAsync();
    }
}
