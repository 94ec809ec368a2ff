/*
 * A Listener subtype that declares no methods of its own.
 */
package unnamed;

public interface wr extends Listener {
}
