/*
 * Data holder for a typing flag, together with a thread id, a user id and a timestamp.
 */
package unnamed;

public final class MessagingEvent {

    boolean isTyping;

    String threadId;

    long userId;

    long timestamp;
}
