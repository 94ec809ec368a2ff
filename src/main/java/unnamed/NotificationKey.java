package unnamed;

/**
 * Identifies a MIDlet by name and vendor: what the notifications manager is
 * asked about, and what its application events are about.
 */
public final class NotificationKey {
    public final String name;
    public final String vendor;

    public NotificationKey(String name, String vendor) {
        if (name == null || vendor == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.vendor = vendor;
    }

    public boolean equals(Object o) {
        if (!(o instanceof NotificationKey)) {
            return false;
        }
        NotificationKey other = (NotificationKey) o;
        return other.name.equalsIgnoreCase(name) && other.vendor.equalsIgnoreCase(vendor);
    }

    public int hashCode() {
        return name.toLowerCase().hashCode() * 31 + vendor.toLowerCase().hashCode();
    }

    public String toString() {
        return vendor + "/" + name;
    }
}
