/*
 * Declares width, height, depth and index getters, setCapacity and remove taking an int, and a
 * sameAs comparison with another Positioned.
 */
package unnamed;

public interface Positioned
{

	public abstract int getWidth2();

	public abstract int getHeight2();

	public abstract void setCapacity(int i);

	public abstract void remove(int i);

	public abstract int getDepth();

	public abstract int getIndex();

	public abstract boolean sameAs(Positioned positioned);
}
