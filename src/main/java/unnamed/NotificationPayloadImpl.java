package unnamed;

/**
 * Payload of the notification message.
 */
public final class NotificationPayloadImpl implements Callback 
{
    /** Message data. */
    private final String data;
    
    /** Encoding used. */
    private final String encoding;
    
    /** Type of the message. */
    private final String type;


    /**
     * Constructs the payload.
     *
     * @param data Message data.
     * @param encoding Encoding used.
     * @param type Type of the message.
     */
    NotificationPayloadImpl(
        String data, String encoding, String type)
    {
        this.data = data;
        this.encoding = encoding;
        this.type = type;
    }

    /**
     * Returns the data as a string.
     *
     * @return The data as a string.
     */
    public final String getLabel()
    {
        return data;
    }

  
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("NotificationPayloadImpl[");
        buf.append("type=").append(type).append(",");
        buf.append("encoding=").append(encoding).append(",");
        buf.append("data=").append(data);
        buf.append("]");
        return buf.toString();
    }
}
