/*
 * Records an app start as a timestamp plus a one-byte login outcome. writeTo and readFrom move
 * these through a binary stream in the same fixed order, and toJson renders them as a client_event
 * log line named app_start.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AppStartEvent extends BaseRecord implements Callback {

    private long timestamp;

    // 0 = cached, 1 = success, 2 = failure
    private byte loginState = (byte) 0;

    /**
     * A cached start wins over the login flag, so (t, true, false) stores 0 while (t, false,
     * false) stores 2.
     */
    public AppStartEvent(long timestamp, boolean cached, boolean loginSuccess) {
        this.timestamp = timestamp;
        if (cached) {
            this.loginState = (byte) 0;
        } else {
            this.loginState = loginSuccess ? (byte) 1 : (byte) 2;
        }
    }

    public AppStartEvent() {
    }

    /**
     * Reads 8 bytes of timestamp then 1 state byte, the same order writeTo uses; the byte is kept
     * as read, with no range check.
     */
    public final void readFrom(DataInputStream in, String appName) throws IOException {
        this.timestamp = in.readLong();
        this.loginState = in.readByte();
    }

    public final void writeTo(DataOutputStream out, String appName) {
        try {
            out.writeLong(this.timestamp);
            out.writeByte(this.loginState);
        } catch (Throwable throwable) {
            // The IOException that DataOutputStream can throw leaves here unchecked, so writeTo
            // needs no throws clause.
            throw rethrow(throwable);
        }
    }

    public final String toJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"time\":\"").append(this.timestamp);
        sb.append("\",\"log_type\":\"client_event\",\"name\":\"app_start\",\"extra\":{\"type\":\"re_run\",\"login\":\"");
        // Any state byte other than 0, 1 or 2 keeps this default, so a stored 5 is logged as
        // cached.
        String rs = "cached";
        switch (this.loginState) {
            case (byte) 0: {
                rs = "cached";
                break;
            }
            case (byte) 1: {
                rs = "success";
                break;
            }
            case (byte) 2: {
                rs = "failure";
                break;
            }
        }
        sb.append(rs);
        sb.append("\"}}");
        return sb.toString();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
