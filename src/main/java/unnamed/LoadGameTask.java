package unnamed;

final class LoadGameTask implements Callback {
    public final Object onAction(Object input) {
        (new PhoneSubmitRequest(AppContext.getInstance().session.userInfo.getEditedPhoneNumber(), AppContext.getInstance().session.userInfo.getVerificationPhoneCountryCode())).send();
        return null;
    }
}
