/*
 * Holds a message id, a success flag and a LegacyApiError value.
 */
package unnamed;

public final class SendResponse {

    long messageId;

    boolean success;

    public LegacyApiError thread;
}
