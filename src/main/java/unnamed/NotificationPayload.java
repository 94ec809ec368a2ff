package unnamed;

/**
 * The payload of a received notification: the data and how it is encoded.
 */
public final class NotificationPayload {
    public String data;
    public String encoding;
    public String type;
}
