package unnamed;

/**
 * A singleton that is dropped at logout and shutdown. Each one adds itself to {@link #registry}
 * when it is created; ShutdownCallback calls {@link #clearInstance()} on every entry and empties the list.
 */
public interface Lifecycle {

	/** The live singletons, in the order they were created. */
	ObjectList registry = new ObjectList();

	/** Forgets the singleton, so the next getInstance() makes a fresh one. */
	void clearInstance();
}
