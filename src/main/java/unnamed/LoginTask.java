/*
 * Background login step: it sets the launch flag, runs a LoginRequest that fills fresh
 * SessionCredentials, records one of two analytics events depending on first launch, stores the
 * credentials on the session and refreshes the rule rewriter before returning them.
 */
package unnamed;

final class LoginTask implements Callback {

    private final String user;
    private final String password;

    LoginTask(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public final Object onAction(Object input) {
        LaunchScreen.launchFlag = true;
        NetworkTask request = new LoginRequest(this.user, this.password);
        SessionCredentials credentials = new SessionCredentials();
        request.run(credentials);
        if(LaunchScreen.isFirstLaunch) {
            AnalyticsManager.getInstance().fireClick();
        } else {
            AnalyticsManager.getInstance().recordInstallEvent(false);
        }

        SessionManager.getInstance().session.loggedUserLogin = credentials;
        RuleRewriter.getInstance().refresh(false);
        return credentials;
    }
}
