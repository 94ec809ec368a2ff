package unnamed;

/**
 * The address of a notification channel or sender (a Jabber-style id).
 */
public final class Jid {
    private final String id;

    public Jid(String id) {
        if (id == null) {
            throw new NullPointerException("Jid not defined");
        }
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof Jid && ((Jid) o).id.equals(this.id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
