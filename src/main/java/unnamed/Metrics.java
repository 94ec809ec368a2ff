/*
 * Shared spacing units: the base unit is BoundsUtil's scaling of 4, and the other values are
 * halves and multiples of it.
 */
package unnamed;

public class Metrics {
	public static int unitWidth = BoundsUtil.scaleWidth(4);
	public static int unitHeight = BoundsUtil.scaleHeight(4);
	public static int halfHeight = unitHeight >> 1;
	public static int doubleWidth = unitWidth << 1;
	public static int doubleHeight = unitHeight << 1;
	/**
	 * If the scaled width unit is 6, doubleWidth is 12, tripleWidth 18 and quadWidth 24.
	 */
	public static int tripleWidth = doubleWidth + unitWidth;
	public static int tripleHeight = doubleHeight + unitHeight;
	public static int quadWidth = unitWidth << 2;
	public static int quadHeight = unitHeight << 2;
	public static final boolean debugEnabled;

	static {
		Localizer.getCurrentBundle();
		debugEnabled = false;
	}
}
