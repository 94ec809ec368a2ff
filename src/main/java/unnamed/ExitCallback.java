/*
 * An action that startNewGame gives to dispatch. A failed analytics upload is ignored, so caches
 * are still reset and the session cleared, and null is returned.
 */
package unnamed;

final class ExitCallback implements Callback {

    public final Object onAction(Object evt) {
        try {
            try {
                AnalyticsManager.getInstance().upload();
            } catch (Exception e) {
            }
            CacheCleaner.resetCaches();
            SessionManager.getInstance().clearInstance();
            return null;
        } catch (Exception e2) {
            return null;
        }
    }
}
