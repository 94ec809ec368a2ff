/*
 * Callbacks telling an implementer that it has gained or lost focus.
 */
package unnamed;

public interface Focusable {

	void focusGained();

	void focusLost();
}
