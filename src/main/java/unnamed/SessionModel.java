/*
 * Persisted login session stored under the "session" key, made of credentials, user info,
 * settings, three flags and the email. writeTo writes the nested records first and then the plain
 * fields, and readFrom must read them in exactly that order. A failed load at construction fills
 * in empty nested records, so the model can be used without stored data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SessionModel extends CacheableRecord {
    public boolean wasLoggedIn;
    public UserLoggedInfo userLoggedInfo;
    public String email;
    public boolean loginApprovalConfirmationCode;
    public SettingsModel settingsModel;
    public boolean phonenumberConfirmationCode;
    public SessionCredentials loggedUserLogin;

    public SessionModel() {
        this("session");
    }

    public final void saveAsync() {
        // Marks the record changed before handing it to the base class save.
        this.notifyChanged();
        super.saveAsync();
    }

    private SessionModel(String key) {
        super(key);
        // When nothing could be loaded, the nested records are created empty, email stays null and
        // both confirmation flags stay false.
        if (!this.load()) {
            this.loggedUserLogin = new SessionCredentials();
            this.userLoggedInfo = new UserLoggedInfo();
            this.settingsModel = new SettingsModel();
            this.wasLoggedIn = false;
        }
    }

    @Override
    public final String toString() {
        return "SessionModel [loggedUserLoginModel=" + this.loggedUserLogin + ", userLoggedInfo=" + this.userLoggedInfo + ", settingsModel=" + this.settingsModel + ", wasLoggedIn=" + this.wasLoggedIn + ", loginApprovalConfirmationCode=" + this.loginApprovalConfirmationCode + ", phonenumberConfirmationCode=" + this.phonenumberConfirmationCode + ", email=" + this.email + "]";
    }

    public final void readFrom(DataInputStream stream, String version) throws IOException {
        // Each nested record is built fresh before reading, so nothing from an earlier state
        // survives a reload.
        this.loggedUserLogin = new SessionCredentials();
        this.loggedUserLogin.readFrom(stream, version);
        this.userLoggedInfo = new UserLoggedInfo();
        this.userLoggedInfo.readFrom(stream, version);
        this.settingsModel = new SettingsModel();
        this.settingsModel.readFrom(stream, version);
        this.wasLoggedIn = stream.readBoolean();
        this.loginApprovalConfirmationCode = stream.readBoolean();
        this.phonenumberConfirmationCode = stream.readBoolean();
        this.email = BaseRecord.readString(stream);
        // A stored session whose credentials are not valid is never reported as logged in,
        // whatever flag was saved.
        if (!this.loggedUserLogin.isValid()) {
            this.wasLoggedIn = false;
        }
    }

    public final void writeTo(DataOutputStream stream, String version) {
        try {
            // The nested records receive the same version string, so each can branch on it as
            // SettingsModel does.
            this.loggedUserLogin.writeTo(stream, version);
            this.userLoggedInfo.writeTo(stream, version);
            this.settingsModel.writeTo(stream, version);
            stream.writeBoolean(this.wasLoggedIn);
            stream.writeBoolean(this.loginApprovalConfirmationCode);
            stream.writeBoolean(this.phonenumberConfirmationCode);
            BaseRecord.writeString(this.email, stream);
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
