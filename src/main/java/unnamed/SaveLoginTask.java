/*
 * Stores the entered phone number and country code in the session's user info, calls the session
 * manager's close, then submits both through a PhoneSubmitRequest and returns null.
 */
package unnamed;

final class SaveLoginTask implements Callback {

    private final String user;
    private final String password;

    SaveLoginTask(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public final Object onAction(Object input) {
        SessionManager.getInstance().session.userLoggedInfo.setEditedPhoneNumber(this.user);
        SessionManager.getInstance().session.userLoggedInfo.setVerificationPhoneCountryCode(this.password);
        SessionManager.getInstance().close();
        (new PhoneSubmitRequest(this.user, this.password)).getMode();
        return null;
    }
}
