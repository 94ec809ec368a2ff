/*
 * Value key made of a non-null path, an optional name and flags, with equals and hashCode built on
 * the same three fields.
 */
package unnamed;

public class ResourceKey {
	private ab path;
	private String name;
	private short flags;
	private static Class keyClass;

	public ResourceKey(ab path, String name, short flags) {
		if (path == null)
			throw new NullPointerException("Path not defined");
		StateHolder.checkState(flags);
		this.path = path;
		this.name = name;
		this.flags = flags;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null)
			return false;
		// Only objects whose runtime class is exactly ResourceKey can match, so a subclass
		// instance never equals a key.
		if (o.getClass() != ((keyClass == null) ? (keyClass = loadClass("unnamed.ResourceKey"))
				: keyClass))
			return false;
		ResourceKey other;
		return ((other = (ResourceKey) o).flags == this.flags)
				&& ListCursor.equalsNullable((Object) this.name, (Object) other.name)
				&& ListCursor.equalsNullable(this.path, other.path);
	}

	public int hashCode() {
		// path cannot be null because the constructor rejects it; path hash 1, no name and flags 2
		// give 1*31+2 = 33.
		int result = this.path.hashCode();
		if (this.name != null)
			result = result * 31 + this.name.hashCode();
		result = result * 31 + this.flags;
		return result;
	}

	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (java.lang.ClassNotFoundException _ex) {
			throw new java.lang.NoClassDefFoundError(_ex.getMessage());
		}
	}
}
