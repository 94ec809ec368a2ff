/*
 * Contract for objects that can be switched on with activate() or toggled with setActive.
 */
package unnamed;

public interface Activatable {
	void activate();

	void setActive(boolean flag);
}
