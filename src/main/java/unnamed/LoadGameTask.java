/*
 * Submits the session's edited phone number and its verification country code as a
 * PhoneSubmitRequest and returns null.
 */
package unnamed;

final class LoadGameTask implements Callback {
    public final Object onAction(Object input) {
        (new PhoneSubmitRequest(SessionManager.getInstance().session.userLoggedInfo.getEditedPhoneNumber(), SessionManager.getInstance().session.userLoggedInfo.getVerificationPhoneCountryCode())).getMode();
        return null;
    }
}
