package unnamed;

/** Told when a Handle it listens to is clicked (original obfuscated name yf). */
public interface ObjectSink extends Listener {

	/** Called with the clicked Handle (or another source object). */
	void accept(Object source);
}
