package unnamed;

import java.util.Date;

/**
 * Notification message object with the data of a received notification message.
 */
public final class NotificationMessageImpl implements Callback 
{
    private final String from;
    private final String senderInformation;
    private final Date timestamp;
    private final String title;
    private final Callback payload;
    private String notificationItemId = null;

    /**
     * Constructs a NotificationMessage object.
     *
     * @param from Sender of the message.
     * @param payload Payload of the notification message.
     * @param senderInformation Information of the sender of the message.
     * @param timestamp The date and time of the notification message.
     * @param title The title of the notification message.
     */
    public NotificationMessageImpl(
        String from,
        Callback payload,
        String senderInformation,
        Date timestamp,
        String title)
    {
        this.from = from;
        this.payload = payload;
        this.senderInformation = senderInformation;
        this.timestamp = timestamp;
        this.title = title;
    }

    public final Callback getChild()
    {
        return payload;
    }

    public final String getKey()
    {
        return notificationItemId;
    }

    protected final void setNotificationItemId(String notificationItemId)
    {
        this.notificationItemId = notificationItemId;
    }

    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("NotificationMessage[");
        buf.append("from=").append(from).append(",");
        buf.append("senderInformation=").append(senderInformation).append(",");
        buf.append("timestamp=").append(timestamp).append(",");
        buf.append("title=").append(title).append(",");
        buf.append("payload=").append(payload).append(",");
        buf.append("notificationItemId=").append(notificationItemId);
        buf.append("]");
        return buf.toString();
    }
}
