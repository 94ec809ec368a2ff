/*
 * Holds one subscription as an immutable value whose state the constructor checks through
 * StateHolder.checkState, which throws IllegalArgumentException when it is negative. equals
 * compares all five fields through ListCursor.equalsNullable.
 */
package unnamed;

/**
 * One subscription of a notification channel: the channel, the subscribing
 * application, its subscription state and the subscriber.
 */
public final class Subscription {
    private final Jid jid;
    private final String application;
    private final String toMod;
    private final short state;
    private final ab subscriber;

    public Subscription(Jid jid, String application, String toMod, short state, ab subscriber) {
        StateHolder.checkState(state);
        this.jid = jid;
        this.application = application;
        this.toMod = toMod;
        this.state = state;
        this.subscriber = subscriber;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Subscription)) {
            return false;
        }
        Subscription other = (Subscription) o;
        return other.state == state
                && ListCursor.equalsNullable(other.jid, jid)
                && ListCursor.equalsNullable(other.application, application)
                && ListCursor.equalsNullable(other.toMod, toMod)
                && ListCursor.equalsNullable(other.subscriber, subscriber);
    }

    public int hashCode() {
        // The hash mixes only jid, application and state, leaving toMod and subscriber out; null
        // fields count as 0.
        int result = jid == null ? 0 : jid.hashCode();
        result = result * 31 + (application == null ? 0 : application.hashCode());
        return result * 31 + state;
    }
}
