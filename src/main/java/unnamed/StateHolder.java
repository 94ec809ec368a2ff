package unnamed;

/**
 * The configuration of a notification channel, as the "ChannelConfiguration"
 * event reports it; {@link #state} is the subscription access model.
 */
public final class StateHolder {
    /** The subscription access model. */
    public short state;

    public StateHolder() {
    }

    /**
     * Checks a channel type, flag or access-model code read from the server.
     *
     * @throws IllegalArgumentException if the code is negative
     */
    public static void checkState(short code) {
        if (code < 0) {
            throw new IllegalArgumentException("Invalid code " + code);
        }
    }

    /** Checks the configuration read so far. */
    public void validate() {
        checkState(state);
    }
}
