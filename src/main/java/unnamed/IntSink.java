package unnamed;

/** Told when the state of a Handle it listens to changes (original obfuscated name yi). */
public interface IntSink extends Listener {

	/** Called with the new state: 1 = pressed, 2 = focus, 3 = disabled. */
	void accept(int state);
}
