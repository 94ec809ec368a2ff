/*
 * Abstract Metrics subtype exposing one short array of indices and one of values.
 */
package unnamed;

public abstract class ArrayData extends Metrics {
	public abstract short[] getIndices();

	public abstract short[] getValues();
}
