/*
 * A Listener that is told the new index through indexChanged.
 */
package unnamed;

public interface wt extends Listener {

	void indexChanged(final int n);
}
