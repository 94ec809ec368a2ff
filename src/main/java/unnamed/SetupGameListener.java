/*
 * Fills the settings form from the loaded profile. In the start flow it takes the UserLoggedInfo
 * result and stores it on the session; otherwise it reuses the session's info. It starts loading
 * the medium profile picture, sets the form's message from the phone number phrase indexes, then
 * picks a phone number and a country name with fallbacks and passes them to setEntry.
 */
package unnamed;

final class SetupGameListener implements Callback {

    private final HomeScreen screen;

    SetupGameListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onResult(Object result) {
        UserLoggedInfo info;
        if(this.screen.fromStart) {
            info = (UserLoggedInfo)result;
            SessionManager.getInstance().session.userLoggedInfo = info;
        } else {
            info = SessionManager.getInstance().session.userLoggedInfo;
        }

        LinkFactory.getInstance();
        LinkFactory.createPlainLink(SessionManager.getInstance().session.userLoggedInfo.getPictureUrlMedium()).activate();
        if(HomeScreen.getSettingsForm(this.screen) == null) {
            HomeScreen.setSettingsForm(this.screen, new SettingsForm(this.screen));
        }

        try {
            HomeScreen.getSettingsForm(this.screen).setMessage(info.getPhoneNumberPhraseIndexes());
        } catch (Exception e) {
            // A failure falls back to ";;;" so the form still receives a message.
            HomeScreen.getSettingsForm(this.screen).setMessage(";;;");
        }

        try {
            String phoneNumber;
            // Number choice: the profile's shown number, then the value ProfileLoader stored with
            // setLastName, then device property 9.
            if(info.getPhoneNumberShownToUser() != null && info.getPhoneNumberShownToUser().length() > 0) {
                phoneNumber = info.getPhoneNumberShownToUser();
            } else if(HomeScreen.getLastName(this.screen) != null && HomeScreen.getLastName(this.screen).length() > 0) {
                phoneNumber = HomeScreen.getLastName(this.screen);
            } else {
                phoneNumber = Launcher2.getInstance().getDeviceProperty((byte)9);
            }

            HomeScreen.setSessionData(this.screen, new CountryLoader());
            int country = info.getPhoneCountry();
            HomeScreen.getSessionData(this.screen);
            String countryName;
            // When the profile's country id has no name, the country list is loaded and device
            // property 5 is parsed as an id to look up; a bad or missing value leaves the name
            // null.
            if((countryName = CountryLoader.getCountryName(country)) == null) {
                // fall back to the cached country id
                HomeScreen.getSessionData(this.screen).load();
                String cachedCountry;
                if((cachedCountry = Launcher2.getInstance().getDeviceProperty((byte)5)) != null && cachedCountry.length() > 0) {
                    try {
                        CountryEntry entry;
                        if((entry = HomeScreen.getSessionData(this.screen).findById(Integer.parseInt(cachedCountry))) != null) {
                            countryName = entry.getCode();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            // The chosen number is written back to the session and the session manager's close is
            // called before the form is updated.
            SessionManager.getInstance().session.userLoggedInfo.setPhoneNumberShownToUser(phoneNumber);
            SessionManager.getInstance().close();
            HomeScreen.getSettingsForm(this.screen).setEntry(phoneNumber, countryName);
        } catch (Exception e) {
            // Any failure sets both fields to empty strings.
            HomeScreen.getSettingsForm(this.screen).setEntry("", "");
        }
    }
}
