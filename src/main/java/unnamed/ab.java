package unnamed;

/**
 * The address (path) of a notification channel node: the "sender" of channel events, and the
 * parent path of a child channel (ResourceKey).
 */
public final class ab {
    private final String path;

    public ab(String path) {
        if (path == null) {
            throw new NullPointerException("Path not defined");
        }
        this.path = path;
    }

    public boolean equals(Object o) {
        return o instanceof ab && ((ab) o).path.equals(this.path);
    }

    public int hashCode() {
        return this.path.hashCode();
    }

    public String toString() {
        return this.path;
    }
}
