/*
 * Holds mutable connection settings: a timeout that starts at 60 and can only be reset to 60, a
 * label, a char payload, and an enabled flag that starts true and has no setter.
 */
package unnamed;

public final class ConnectionOptions {
    private int timeout = 60;
    private String label;
    private char[] payload;
    private boolean enabled = true;

    public final char[] getPayload() {
        return this.payload;
    }

    public final void setPayload(char[] data) {
        this.payload = data;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        // Null is accepted and clears the label, while a blank or whitespace-only string such as "
        // " is rejected.
        if (value != null && value.trim().equals("")) {
            throw new IllegalArgumentException();
        }
        this.label = value;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final void resetTimeout() {
        this.timeout = 60;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String toString() {
        return "Debug: Connection options";
    }
}
