/*
 * Analytics record of the onboarding flow: whether contact sync was turned on and how the phone
 * number step ended. It is written as timestamp, sync flag, then state byte, and rendered by
 * toJson as a nux_flow client_event.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NuxFlowEvent extends BaseRecord implements Callback {

    private long timestamp;

    private boolean syncContacts;

    // 0 = edited, 1 = confirmed, 2 = skipped
    private byte phoneState;

    /**
     * Phone enabled and editable gives state 0, enabled but not editable gives 1, and disabled
     * gives 2 whatever editable is.
     */
    public NuxFlowEvent(long timestamp, boolean syncContacts, boolean phoneEnabled, boolean phoneEditable) {
        this.timestamp = timestamp;
        this.syncContacts = syncContacts;
        if (phoneEnabled) {
            if (phoneEditable) {
                this.phoneState = (byte) 0;
            } else {
                this.phoneState = (byte) 1;
            }
        } else {
            this.phoneState = (byte) 2;
        }
    }

    public NuxFlowEvent() {
    }

    public final void readFrom(DataInputStream in, String appName) throws IOException {
        this.timestamp = in.readLong();
        this.syncContacts = in.readBoolean();
        this.phoneState = in.readByte();
    }

    public final void writeTo(DataOutputStream out, String appName) {
        try {
            out.writeLong(this.timestamp);
            out.writeBoolean(this.syncContacts);
            out.writeByte(this.phoneState);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final String toJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"time\":\"").append(this.timestamp);
        // sync_contacts reads enabled when syncContacts is true, skipped otherwise.
        sb.append("\",\"log_type\":\"client_event\",\"name\":\"nux_flow\",\"extra\":{\"sync_contacts\":\"");
        sb.append(((this.syncContacts ? "enabled" : "skipped")));
        sb.append("\",\"phone_number\":\"");
        // Defaults to skipped, so a state byte outside 0 to 2 read from a stream, such as 7, also
        // renders as skipped.
        String str = "skipped";
        switch (this.phoneState) {
            case (byte) 0: {
                str = "edited";
                break;
            }
            case (byte) 1: {
                str = "confirmed";
                break;
            }
            case (byte) 2: {
                str = "skipped";
                break;
            }
        }
        sb.append(str);
        sb.append("\"}}");
        return sb.toString();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
