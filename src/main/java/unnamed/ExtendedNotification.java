package unnamed;

import java.io.IOException;

/**
 * A notification received from the notification server ("PointToPoint" or
 * "PubSub" event): sender, title, time, URL and payload.
 */
public final class ExtendedNotification implements Callback {
    private Jid from;
    private String title;
    private long timestamp;
    private String url;
    private NotificationPayload payload;
    /** The id of the notification item; sent by servers from version 2.3 on. */
    public String notificationItemId;

    public ExtendedNotification() {
    }

    /** Reads the notification fields of an event; the reader is inside the event. */
    public final void parse(ResponseReader msg, int[] serverVersion) throws IOException, FormatException {
        from = SubscriptionClient.readJid("from", msg);
        title = BoundsUtil.readStringField("title", msg);
        timestamp = msg.field("timestamp").asInt() * 1000L;
        url = BoundsUtil.readStringField("url", msg);
        if (msg.field("has_payload").isSet()) {
            msg.expect("payload", 14);
            payload = new NotificationPayload();
            payload.data = msg.field("data").asText();
            payload.encoding = msg.field("encoding").asText();
            payload.type = msg.field("type").asText();
            msg.checkEnd();
        }
        if (serverVersion[0] > 2 || (serverVersion[0] == 2 && serverVersion[1] >= 3)) {
            notificationItemId = BoundsUtil.readStringField("item_id", msg);
        }
    }

    public final Jid getView() {
        return from;
    }

    public final NotificationPayload getModel() {
        return payload;
    }

    public final String getTitle() {
        return title;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getUrl() {
        return url;
    }
}
