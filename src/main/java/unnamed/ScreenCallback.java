/*
 * Result callback that pushes the prepared license screen onto the home screen and ignores the
 * result value.
 */
package unnamed;

final class ScreenCallback implements Callback
{
    private final LicenseScreen licenseScreen;
    private final HomeScreen2 home;
    
    ScreenCallback(final HomeScreen2 home, final LicenseScreen licenseScreen) {
        this.home = home;
        this.licenseScreen = licenseScreen;
    }
    
    public final void onResult(final Object o) {
        this.home.pushScreen((Entity)this.licenseScreen);
    }
}
