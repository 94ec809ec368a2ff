package unnamed;

/**
 * Holds the identifier of a notification item.
 */
public final class NotificationInfoImpl implements Callback
{
    /** Identifier of the notification item */
    private final String notificationId;


    public NotificationInfoImpl(String listener)
    {
        this.notificationId = listener;
    }

    public final String getText()
    {
        return notificationId;
    }

    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("NotificationInfoImpl[");
        buf.append("notificationId=").append(notificationId);
        buf.append("]");
        return buf.toString();
    }
}
