package unnamed;

/**
 * A notification id, the address under which the notification server
 * delivers pushes to this application.
 */
public final class Nid {
    private final String id;

    public Nid(String id) {
        if (id == null) {
            throw new NullPointerException("Nid not defined");
        }
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof Nid && ((Nid) o).id.equals(this.id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
