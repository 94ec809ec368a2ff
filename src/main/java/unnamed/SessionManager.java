/*
 * Lazily created holder of the persisted session and device records. Construction loads both and
 * registers the instance with Lifecycle.registry, whose close call saves both asynchronously.
 * clearInstance only drops the static reference, so the next getInstance builds, loads and
 * registers a fresh instance.
 */
package unnamed;

public final class SessionManager implements Lifecycle {
    private static SessionManager instance = null;
    public SessionModel session;
    public DeviceModel device;

    public static SessionManager getInstance() {
        if (SessionManager.instance == null) {
            SessionManager.instance = new SessionManager();
        }

        return SessionManager.instance;
    }

    public final void setLoginApproved(boolean approved) {
        this.session.loginApprovalConfirmationCode = approved;
    }

    public final void setPhoneConfirmed(boolean confirmed) {
        this.session.phonenumberConfirmationCode = confirmed;
    }

    public final boolean matchesUserId(long userId) {
        // Any failure, such as a null credentials object, counts as no match.
        try {
            if (userId == this.session.loggedUserLogin.getUid()) {
                return true;
            }

            return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    public final void clearInstance() {
        SessionManager.instance = null;
    }

    private SessionManager() {
        super();
        Lifecycle.registry.add(this);
        this.session = new SessionModel();
        // The byte constructor is the one that loads; the no-argument DeviceModel constructor
        // would not read stored data.
        this.device = new DeviceModel((byte) 0);
    }

    public final void close() {
        this.session.saveAsync();
        this.device.saveAsync();
    }

    public final String getUserLogin() {
        try {
            // Returns the credentials' access token, or an empty string if reading it throws.
            return this.session.loggedUserLogin.getAccessToken();
        }
        catch (Exception e) {
            return "";
        }
    }
}
