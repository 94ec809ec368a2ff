/*
 * Interface for an object that maps an int through encode, decode and clamp, and that can be
 * switched on or off.
 */
package unnamed;

public interface Codec
{

	public abstract void setEnabled(boolean enabled);

	public abstract int encode(int i);

	public abstract int decode(int i);

	public abstract int clamp(int i);
}
