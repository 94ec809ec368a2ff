/*
 * Immutable Callback value holding a session error and a session state, both range-checked in the
 * constructor; toString prints them as NotificationStateImpl[sessionError=..,sessionState=..].
 */
package unnamed;

public final class NotificationState implements Callback {

    private final int sessionError;
    private final int sessionState;

    public NotificationState(int sessionError, int sessionState) {
        // Accepted ranges are 0 to 0x12 (18) for the error and 0 to 2 for the state. For example,
        // (19, 0) fails on sessionError and (0, 3) fails on sessionState, and the error is checked
        // first.
        if (sessionError < 0 || sessionError > 0x12) {
            throw new IllegalArgumentException("sessionError is invalid");
        }
        if (sessionState < 0 || sessionState > 2) {
            throw new IllegalArgumentException("sessionState is invalid");
        }
        this.sessionError = sessionError;
        this.sessionState = sessionState;
    }

    public final int getSessionError() {
        return this.sessionError;
    }

    public final int getState() {
        return this.sessionState;
    }

    public final String toString() {
        StringBuffer description = new StringBuffer();
        description.append("NotificationStateImpl[");
        description.append("sessionError=").append(this.sessionError).append(",");
        description.append("sessionState=").append(this.sessionState);
        description.append("]");
        return description.toString();
    }
}
