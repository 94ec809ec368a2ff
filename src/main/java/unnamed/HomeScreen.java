/*
 * Drives the login and profile set-up flow and owns its screens. The constructor picks the first
 * screen from session flags: the login screen, the resume form, a start-flow screen, or a logo
 * screen followed by profile loading. Listener classes such as CreateSessionListener and
 * SetupGameListener reach the private screen fields through the static accessors, creating,
 * showing and dropping forms as each dispatched task completes. finishLogin is the last step; it
 * sets the login flags, saves session and device data and shows the loading screen.
 */
package unnamed;

public final class HomeScreen extends AppConfig2 implements Callback {

    /**
     * Screens are created lazily when first shown and nulled by onDestroy(true) or by the
     * listeners as the flow moves on.
     */
    private ContactPickerContainer loginScreen;
    private HomeHostScreen loadForm;
    private SettingsForm settingsForm;
    private RegisterHostScreen resumeForm;
    private LoadingHostScreen mainForm;
    /**
     * True when the flow began at app start; it chooses between resetting the stack and replacing
     * the top screen, and gates the start-only steps.
     */
    protected boolean fromStart;
    protected TextFont scene;
    /**
     * Country list built by showRecords or SetupGameListener and cleared in onDestroy and
     * finishLogin.
     */
    private CountryLoader sessionData;
    /**
     * Value resolved by ProfileLoader through the enrich request; SetupGameListener uses it as the
     * phone number when the profile has none.
     */
    private String lastName;

    public HomeScreen(boolean fromStart) {
        this.fromStart = fromStart;
        // Pending login approval takes priority over pending phone confirmation; fromStart decides
        // the screen only when neither flag is set.
        if(SessionManager.getInstance().session.loginApprovalConfirmationCode) {
            this.fireClick();
        } else if(SessionManager.getInstance().session.phonenumberConfirmationCode) {
            this.updateParentChain();
        } else if(fromStart) {
            this.show(new ForgotLoginHostScreen(this));
        } else {
            this.replaceScreen(new LogoScreen());
            // The push flag is written only when fromStart is set, so false here just starts
            // profile loading behind the logo screen.
            this.setAutoLogin(false);
        }

    }

    protected final void onStart() {
        this.scene = BoundsUtil.createHeaderFont();
    }

    /**
     * With release true every cached screen and the country list are dropped; with false only the
     * header font is.
     */
    protected final void onDestroy(boolean release) {
        this.scene = null;
        if(release) {
            this.settingsForm = null;
            this.loginScreen = null;
            this.loadForm = null;
            this.resumeForm = null;
            this.mainForm = null;
            if(this.sessionData != null) {
                this.sessionData.clear();
            }

            this.sessionData = null;
        }

    }

    public final void login(String user, String password) {
        // Runs LoginTask through dispatch with CreateSessionListener and ErrorListener as
        // callbacks; the user name goes to ErrorListener so that code 406 can store it as the
        // email.
        this.dispatch((Callback)null, new LoginTask(user, password), (Callback)null, new CreateSessionListener(this), new ErrorListener(this, user), (Callback)null, (Callback)null, true, (byte)0, (byte)2);
    }

    private void fireClick() {
        if(this.loginScreen == null) {
            this.loginScreen = new ContactPickerContainer(this);
        }

        this.resetTo(this.loginScreen);
    }

    public final void setAutoLogin(boolean autoLogin) {
        if(this.fromStart) {
            // Only the start flow stores the choice, which ProfileLoader then reads to pick sync
            // or finishSync.
            SessionManager.getInstance().session.settingsModel.pushEnabled = autoLogin;
        }

        // SetupGameListener casts the UserLoggedInfo returned by ProfileLoader and creates the
        // settings form that AfterSettingsListener displays.
        this.dispatch((Callback)null, new ProfileLoader(this), new SetupGameListener(this), new AfterSettingsListener(this), (Callback)null, (Callback)null, (Callback)null, false, (byte)0, (byte)2);
    }

    private void updateParentChain() {
        if(this.resumeForm == null) {
            this.resumeForm = new RegisterHostScreen(this);
        }

        if(this.fromStart) {
            this.resetTo(this.resumeForm);
            // The settings form is released once the resume form is the root of the stack.
            this.settingsForm = null;
        } else {
            this.replaceScreen(this.resumeForm);
        }

    }

    public final void finishLogin() {
        if(this.sessionData != null) {
            this.sessionData.clear();
            this.sessionData = null;
        }

        // The login flags are set before saving, so the saveAsync call below writes them.
        SessionManager.getInstance().session.settingsModel.setAutoLoginEnabled(true);
        SessionManager.getInstance().session.settingsModel.setRememberMe(true);
        SessionManager.getInstance().session.settingsModel.debugMode = true;
        SessionManager.getInstance().session.wasLoggedIn = true;

        try {
            // true when the edited phone number matches the one reported by the API
            boolean phoneUnchanged = false;
            if(SessionManager.getInstance().session.userLoggedInfo.getPhoneNumberByApi() == null && SessionManager.getInstance().session.userLoggedInfo.getPhoneNumberByApi() == null) {
                phoneUnchanged = true;
            } else if(SessionManager.getInstance().session.userLoggedInfo.getPhoneNumberByApi() != null && SessionManager.getInstance().session.userLoggedInfo.getPhoneNumberByApi().equals(SessionManager.getInstance().session.userLoggedInfo.getEditedPhoneNumber())) {
                phoneUnchanged = true;
            }

            // Analytics failures are swallowed so they cannot stop the login from finishing.
            AnalyticsManager.getInstance().recordFlagEvent(SessionManager.getInstance().session.settingsModel.pushEnabled, SessionManager.getInstance().session.settingsModel.analyticsEnabled, phoneUnchanged);
        } catch (Exception ignored) {
        }

        if(LaunchScreen.isFirstLaunch) {
            SessionManager.getInstance().session.settingsModel.expiryTime = System.currentTimeMillis();
        }

        if(this.mainForm == null) {
            this.mainForm = new LoadingHostScreen(this);
        }

        // The resume and settings forms are released after the loading screen becomes the root.
        this.resetTo(this.mainForm);
        this.resumeForm = null;
        this.settingsForm = null;
        SessionManager context = SessionManager.getInstance();
        context.session.saveAsync();
        // The machine id is copied from the login credentials only when the device has none, so an
        // existing id is kept.
        if(context.device.fbMachineId == null || context.device.fbMachineId.length() == 0) {
            context.device.fbMachineId = context.session.loggedUserLogin.getMachineId();
            context.device.saveAsync();
        }

        // fall back to an encoded timestamp when no cached token exists
        String token = Launcher2.getInstance().getDeviceProperty((byte)10);
        if(token == null || token.length() == 0) {
            // The digits of the current millisecond time contain no characters that URL encoding
            // changes, so the token is that number as text.
            token = (new UrlEncoder()).encode((new Long(System.currentTimeMillis())).toString(), "UTF-8");
        }

        context.device.imeiDeviceUniqueId = token;
        // Saved again here so the token is stored even when the machine id branch above did not
        // save.
        context.device.saveAsync();
        SpriteFactory.clearCache();
    }

    public final void showRecords() {
        if(this.sessionData == null) {
            this.sessionData = new CountryLoader();
        }

        // The country list is built once and reused by later pickers until finishLogin or
        // onDestroy clears it.
        this.pushScreen(new ContactPickerForm(this, this.sessionData.getEntries()));
    }

    public final void setHeader(String countryCode) {
        // Creates the settings form if needed, passes the picked country code to it, then calls
        // Node.goBack.
        if(this.settingsForm == null) {
            this.settingsForm = new SettingsForm(this);
        }

        this.settingsForm.showError(countryCode);
        Node.goBack();
    }

    /**
     * Static accessors let the listener classes read and write private screen state; each setter
     * returns the value it stored.
     */
    static HomeHostScreen getLoadForm(HomeScreen screen) {
        return screen.loadForm;
    }

    static HomeHostScreen setLoadForm(HomeScreen screen, HomeHostScreen loadForm) {
        return screen.loadForm = loadForm;
    }

    static ContactPickerContainer clearLoginScreen(HomeScreen screen) {
        return screen.loginScreen = null;
    }

    static void showMenu(HomeScreen screen) {
        screen.fireClick();
    }

    static String setLastName(HomeScreen screen, String lastName) {
        return screen.lastName = lastName;
    }

    static SettingsForm getSettingsForm(HomeScreen screen) {
        return screen.settingsForm;
    }

    static SettingsForm setSettingsForm(HomeScreen screen, SettingsForm settingsForm) {
        return screen.settingsForm = settingsForm;
    }

    static String getLastName(HomeScreen screen) {
        return screen.lastName;
    }

    static CountryLoader setSessionData(HomeScreen screen, CountryLoader sessionData) {
        return screen.sessionData = sessionData;
    }

    static CountryLoader getSessionData(HomeScreen screen) {
        return screen.sessionData;
    }

    static void showResumeForm(HomeScreen screen) {
        screen.updateParentChain();
    }

    static RegisterHostScreen clearResumeForm(HomeScreen screen) {
        return screen.resumeForm = null;
    }
}
