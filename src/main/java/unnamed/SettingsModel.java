/*
 * Application settings record that extends BaseRecord and is serialized as part of SessionModel's
 * stream. Values are written in a fixed binary order and read back in the same order. The trailing
 * schemaVersion byte is skipped when reading data tagged "3.0.1".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsModel extends BaseRecord {
    public boolean locationEnabled;
    private boolean autoLoginEnabled;
    public boolean wifiOnly;
    public boolean debugMode;
    public long lastCheckTime;
    public long lastUpdateTime;
    public long lastSyncTime;
    public short retryInterval;
    public long expiryTime;
    public boolean pushEnabled;
    public boolean soundEnabled;
    public byte schemaVersion;
    public long cacheTimeout;
    public boolean analyticsEnabled;
    private boolean rememberMe;
    /** Set by RuleRewriter when zero-rating rules of a campaign the user was not yet told about arrive (not stored). */
    public boolean rewriteNoticePending;
    /**
     * Set to 1 and 2 by the static initializer below.
     */
    public static byte kindOne;
    public static byte kindTwo;

    static {
        SettingsModel.kindOne = 1;
        SettingsModel.kindTwo = 2;
    }

    public SettingsModel() {
        super();
    }

    /**
     * The field order must match writeTo exactly: five booleans, two longs, a short, a long, two
     * booleans, a long, a boolean and then the schemaVersion byte, 43 bytes in all.
     */
    public final void readFrom(DataInputStream stream, String version) throws IOException {
        this.pushEnabled = stream.readBoolean();
        this.soundEnabled = stream.readBoolean();
        this.autoLoginEnabled = stream.readBoolean();
        this.rememberMe = stream.readBoolean();
        this.analyticsEnabled = stream.readBoolean();
        this.lastSyncTime = stream.readLong();
        this.lastUpdateTime = stream.readLong();
        this.retryInterval = stream.readShort();
        this.expiryTime = stream.readLong();
        this.locationEnabled = stream.readBoolean();
        this.wifiOnly = stream.readBoolean();
        this.lastCheckTime = stream.readLong();
        this.debugMode = stream.readBoolean();
        // Data tagged "3.0.1", in any letter case, is read without the schemaVersion byte, so
        // reading stops after 42 bytes and schemaVersion keeps its previous value; a null version
        // reads the byte.
        if (version == null || !version.equalsIgnoreCase("3.0.1")) {
            this.schemaVersion = stream.readByte();
        }
    }

    public final void writeTo(DataOutputStream stream, String version) {
        try {
            stream.writeBoolean(this.pushEnabled);
            stream.writeBoolean(this.soundEnabled);
            stream.writeBoolean(this.autoLoginEnabled);
            stream.writeBoolean(this.rememberMe);
            stream.writeBoolean(this.analyticsEnabled);
            stream.writeLong(this.lastSyncTime);
            stream.writeLong(this.lastUpdateTime);
            stream.writeShort(this.retryInterval);
            stream.writeLong(this.expiryTime);
            stream.writeBoolean(this.locationEnabled);
            stream.writeBoolean(this.wifiOnly);
            stream.writeLong(this.lastCheckTime);
            stream.writeBoolean(this.debugMode);
            // schemaVersion is always written, whatever version string is passed in.
            stream.writeByte(this.schemaVersion);
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean getAutoLoginEnabled() {
        return this.autoLoginEnabled;
    }

    public final boolean getRememberMe() {
        return this.rememberMe;
    }

    public final void setAutoLoginEnabled(boolean enabled) {
        this.autoLoginEnabled = enabled;
    }

    public final void setRememberMe(boolean remember) {
        this.rememberMe = remember;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
