/*
 * Action callback that makes the captured license screen load its license when run, and then
 * returns null.
 */
package unnamed;

final class ClearCallback implements Callback
{
    private final LicenseScreen licenseScreen;
    
    ClearCallback(final LicenseScreen licenseScreen) {
        this.licenseScreen = licenseScreen;
    }
    
    public final Object onAction(final Object o) {
        this.licenseScreen.loadLicense();
        return null;
    }
}
