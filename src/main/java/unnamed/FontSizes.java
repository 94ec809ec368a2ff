/*
 * Singleton ArrayData whose two getters each return a new six-element array holding the same
 * values, 33 down to 28.
 */
package unnamed;

public final class FontSizes extends ArrayData {
	private static final FontSizes instance = new FontSizes();

	private FontSizes() {
	}

	public static FontSizes getInstance() {
		return instance;
	}

	/**
	 * A fresh array is built on every call, so a caller may change the result without affecting
	 * later calls.
	 */
	public final short[] getIndices() {
		short[] arrayOfShort = new short[6];
		arrayOfShort[0] = 33;
		arrayOfShort[1] = 32;
		arrayOfShort[2] = 31;
		arrayOfShort[3] = 30;
		arrayOfShort[4] = 29;
		arrayOfShort[5] = 28;
		return arrayOfShort;
	}

	public final short[] getValues() {
		short[] arrayOfShort = new short[6];
		arrayOfShort[0] = 33;
		arrayOfShort[1] = 32;
		arrayOfShort[2] = 31;
		arrayOfShort[3] = 30;
		arrayOfShort[4] = 29;
		arrayOfShort[5] = 28;
		return arrayOfShort;
	}
}
