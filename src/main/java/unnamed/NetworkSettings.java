/*
 * Lazily created shared holder for network connection settings. No setters are shown, so callers
 * read the initial values: the "gprs" bearer, the "internet" APN, a timeout of 40 and empty
 * username and password.
 */
package unnamed;

public final class NetworkSettings {

    private String bearer = "gprs";
    private String apn = "internet";
    private int timeout = 40;
    private String username = "";
    private String password = "";

    private static NetworkSettings instance;

    public static NetworkSettings getInstance() {
        if (NetworkSettings.instance == null) {
            NetworkSettings.instance = new NetworkSettings();
        }

        return instance;
    }

    public String getBearer() {
        return bearer;
    }

    public String getApn() {
        return apn;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
