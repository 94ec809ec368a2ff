/*
 * Holds a first-run app-start event, a timestamp plus a login flag, which is serialized as a long
 * followed by a boolean and rendered as a client_event JSON string. readFrom and writeTo must keep
 * the same field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FirstRunEvent extends BaseRecord implements Callback
{
    private long time;
    private boolean loggedIn;
    
    public FirstRunEvent(final long time, final boolean loggedIn) {
        this.time = time;
        this.loggedIn = loggedIn;
    }
    
    public FirstRunEvent() {
    }
    
    /**
     * Reads time before loggedIn, matching the order writeTo writes them.
     */
    public final void readFrom(final DataInputStream dataInputStream, final String s) throws IOException {
        this.time = dataInputStream.readLong();
        this.loggedIn = dataInputStream.readBoolean();
    }
    
    public final void writeTo(final DataOutputStream out, final String s) {
        try {
            out.writeLong(this.time);
            out.writeBoolean(this.loggedIn);
        }
        catch (Throwable t) {
            // Any write failure, including IOException, propagates unchecked without a throws
            // clause.
            throw sneakyThrow(t);
        }
    }
    
    public final String toJson() {
        String property;
        // A missing or empty property falls back to "download".
        if ((property = BoundsUtil.getProperty("Messenger-Install-Type")) == null || property.length() == 0) {
            property = "download";
        }
        // Time is emitted as a quoted string, and loggedIn becomes "success" or "failure".
        return new StringBuffer("{\"time\":\"").append(this.time).append("\",\"log_type\":\"client_event\",\"name\":\"app_start\",\"extra\":{\"type\":\"first_run\",\"login\":\"").append(this.loggedIn ? "success" : "failure").append("\",\"install\":\"").append(property).append("\"}}").toString();
    }
    
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged; the return type only lets
        // callers write "throw sneakyThrow(t)".
        throw (T)thrown;
    }
}
