/*
 * Contract for types that can hand back a copy of themselves as an Object.
 */
package unnamed;

public abstract interface Copyable {
    public abstract Object copy();
}
