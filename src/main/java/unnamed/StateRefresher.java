/*
 * Object sink that advances the license screen's page counter and then repaginates, in that order,
 * for any accepted object.
 */
package unnamed;

final class StateRefresher implements ObjectSink
{
    private final LicenseScreen licenseScreen;
    
    StateRefresher(final LicenseScreen licenseScreen) {
        this.licenseScreen = licenseScreen;
    }
    
    public final void accept(final Object o) {
        LicenseScreen.incrementPage(this.licenseScreen);
        LicenseScreen.repaginate(this.licenseScreen);
    }
}
