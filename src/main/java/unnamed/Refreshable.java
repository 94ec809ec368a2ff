/*
 * An Entity and Callback that can also be told to refresh.
 */
package unnamed;

public interface Refreshable
extends Entity, Callback {
    public void refresh();
}
