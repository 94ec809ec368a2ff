/*
 * Plain data holder for one incoming message: thread id, sender, body, timestamp, sequence and the
 * raw message object.
 */
package unnamed;

public class IncomingMessage {

    public long timestamp;

    public long sequence;

    public String threadId;

    public Object message;

    public String sender;

    public String body;
}
