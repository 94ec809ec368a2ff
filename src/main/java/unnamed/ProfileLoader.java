/*
 * Loads the user profile in the background for HomeScreen. Only in the start flow does it sync or
 * finish syncing according to the push flag, query the profile into a new UserLoggedInfo and, when
 * that has no displayed number, resolve one through the enrich and decrypt requests and store it
 * with setLastName. Outside the start flow it returns null.
 */
package unnamed;

final class ProfileLoader implements Callback {

    private final HomeScreen screen;

    ProfileLoader(HomeScreen screen) {
        this.screen = screen;
    }

    public final Object onAction(Object input) {
        UserLoggedInfo info = null;
        if(this.screen.fromStart) {
            if(SessionManager.getInstance().session.settingsModel.pushEnabled) {
                SyncManager.getInstance().sync(true);
            } else {
                SyncManager.getInstance().finishSync();
            }
            NetworkTask query;
            (query = new ProfileInfoQuery()).run(info = new UserLoggedInfo());
            // no number in the profile: try to resolve one through the enrich request
            if(info.getPhoneNumberShownToUser() == null || info.getPhoneNumberShownToUser().length() == 0) {
                // Any failure in the enrich path is swallowed, leaving the number to
                // SetupGameListener's fallbacks.
                try {
                    EnrichRequest enrich;
                    (enrich = new EnrichRequest()).getMode();
                    if(enrich.result != null && enrich.result.length() > 0) {
                        SubnoDecryptRequest decrypt;
                        (decrypt = new SubnoDecryptRequest(enrich.result)).getMode();
                        HomeScreen.setLastName(this.screen, decrypt.contactPoint);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return info;
    }
}
