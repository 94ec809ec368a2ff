package unnamed;

final class SaveLoginTask implements Callback {

    private final String user;
    private final String password;

    SaveLoginTask(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public final Object onAction(Object input) {
        AppContext.getInstance().session.userInfo.setEditedPhoneNumber(this.user);
        AppContext.getInstance().session.userInfo.setVerificationPhoneCountryCode(this.password);
        AppContext.getInstance().close();
        (new PhoneSubmitRequest(this.user, this.password)).send();
        return null;
    }
}
