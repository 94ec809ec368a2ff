/*
 * Analytics record of notification settings, written and read by writeTo and readFrom, and
 * rendered by toJson as a notification_settings client_event whose status and sound are each
 * enabled or disabled.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NotificationSettingsEvent extends BaseRecord implements Callback {

    private long timestamp;

    private boolean soundEnabled;

    private boolean enabled;

    public NotificationSettingsEvent(long timestamp, boolean enabled, boolean soundEnabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.soundEnabled = soundEnabled;
    }

    public NotificationSettingsEvent() {
    }

    public final void readFrom(DataInputStream in, String appName) throws IOException {
        this.timestamp = in.readLong();
        // The stream order is timestamp, sound, then enabled, unlike the constructor's argument
        // order; readFrom and writeTo must keep matching.
        this.soundEnabled = in.readBoolean();
        this.enabled = in.readBoolean();
    }

    public final void writeTo(DataOutputStream out, String appName) {
        try {
            out.writeLong(this.timestamp);
            out.writeBoolean(this.soundEnabled);
            out.writeBoolean(this.enabled);
        } catch (Throwable throwable) {
            // Passes a stream IOException through undeclared.
            throw rethrow(throwable);
        }
    }

    /**
     * Example: time 5, enabled true, sound false gives
     * {"time":"5",...,"extra":{"status":"enabled","sound":"disabled"}}.
     */
    public final String toJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"time\":\"").append(this.timestamp);
        sb.append("\",\"log_type\":\"client_event\",\"name\":\"notification_settings\",\"extra\":{\"status\":\"");
        sb.append(((this.enabled ? "enabled" : "disabled")));
        sb.append("\",\"sound\":\"");
        sb.append((this.soundEnabled ? "enabled" : "disabled"));
        sb.append("\"}}");
        return sb.toString();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
