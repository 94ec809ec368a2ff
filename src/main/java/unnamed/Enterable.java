package unnamed;

/**
 * A service with background work (timers, pending tasks) that must stop at logout. Each one adds itself
 * to {@link #stack}; ShutdownCallback calls {@link #onEnter()} on every entry and empties the list.
 * (Also referred to as Registrable, with the list as {@code registry}.)
 */
public interface Enterable {

	/** The services to stop, in the order they registered. */
	ObjectList stack = new ObjectList();

	/** Stops the background work (cancels timers and scheduled tasks). */
	void onEnter();
}
