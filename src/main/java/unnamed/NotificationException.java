/*
 * Checked exception that records a reason code and never carries a message.
 */
package unnamed;

/**
 * Exception carrying a notification error reason code.
 */
public final class NotificationException extends Exception
{
    /** Reason code, from 0 to 18. */
    private final int reason;

    private NotificationException(final int reason)
    {
        super((String) null);
        // Out-of-range codes such as 19 or -1 throw IllegalArgumentException before the field is
        // set.
        if (reason < 0 || reason > 18) {
            throw new IllegalArgumentException(
                "NotificationException: Illegal reason: " + reason);
        }
        this.reason = reason;
    }

    public NotificationException(int reason, byte flags)
    {
        this(reason);
    }

    /**
     * For reason 5 this yields NotificationException[reason=5,msg=null], as the message is always
     * null.
     */
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("NotificationException[");
        buf.append("reason=").append(reason).append(",");
        buf.append("msg=").append(getMessage());
        buf.append(']');
        return buf.toString();
    }
}
