/*
 * Analytics record of a received message, written and read by writeTo and readFrom in a fixed
 * field order, and rendered by toJson as a message_received client_event. The full constructor
 * keeps the thread id and attachment flags but always marks the event successful and on the mqtt
 * channel; its mqtt and p2p arguments are not stored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageReceivedEvent extends BaseRecord implements Callback {

    private long timestamp;

    private String threadId;

    private boolean hasPhoto;

    private boolean sticker;

    private boolean viaGraphApi;

    private boolean success;

    MessageReceivedEvent(long timestamp, boolean mqtt, boolean p2p, String threadId, boolean sticker, boolean hasPhoto) {
        this.timestamp = timestamp;
        this.success = true;
        this.viaGraphApi = false;
        this.threadId = threadId;
        this.sticker = sticker;
        this.hasPhoto = hasPhoto;
    }

    public MessageReceivedEvent() {
    }

    /**
     * Field order must match writeTo exactly: timestamp, thread id, photo, sticker, channel,
     * success.
     */
    public final void readFrom(DataInputStream in, String appName) throws IOException {
        this.timestamp = in.readLong();
        this.threadId = BaseRecord.readString(in);
        this.hasPhoto = in.readBoolean();
        this.sticker = in.readBoolean();
        this.viaGraphApi = in.readBoolean();
        this.success = in.readBoolean();
    }

    public final void writeTo(DataOutputStream out, String appName) {
        try {
            out.writeLong(this.timestamp);
            BaseRecord.writeString(this.threadId, out);
            out.writeBoolean(this.hasPhoto);
            out.writeBoolean(this.sticker);
            out.writeBoolean(this.viaGraphApi);
            out.writeBoolean(this.success);
        } catch (Throwable throwable) {
            // Lets an IOException from the stream escape, although writeTo declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Example: time 1000, success, not graph API, thread t1, no sticker, with photo gives
     * {"time":"1000",...,"extra":{"status":"success","channel":"mqtt","thread_id":"t1","sticker":"no","photo_attached":"yes"}}.
     */
    public final String toJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"time\":\"").append(this.timestamp);
        sb.append("\",\"log_type\":\"client_event\",\"name\":\"message_received\",\"extra\":{\"status\":\"");
        sb.append((this.success ? "success" : "failure"));
        sb.append("\",\"channel\":\"");
        sb.append(((this.viaGraphApi ? "graph_api" : "mqtt")));
        sb.append("\",\"thread_id\":\"").append(this.threadId);
        sb.append("\",\"sticker\":\"");
        sb.append(((this.sticker ? "yes" : "no")));
        sb.append("\",\"photo_attached\":\"");
        sb.append(((this.hasPhoto ? "yes" : "no")));
        sb.append("\"}}");
        return sb.toString();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
