/*
 * A single instance created eagerly; the private constructor blocks any other instance.
 */
package unnamed;

public final class SingletonHolder {

	private SingletonHolder() {
	}

	public static final SingletonHolder INSTANCE = new SingletonHolder();
}
