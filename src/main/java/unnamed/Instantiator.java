/*
 * Creates BoundsUtil objects by class name, falling back to a plain BoundsUtil when create hits
 * any exception.
 */
package unnamed;

public final class Instantiator {

	private static String className = null;

	public static BoundsUtil create(String bundle, String className) {
		try {
			PropertyFile.forBundle(bundle);
			return Instantiator.instantiate(null);
		} catch (Exception _ex) {
			return new BoundsUtil();
		}
	}

	/**
	 * Returns null instead of throwing when the class is missing, cannot be instantiated or access
	 * is refused; otherwise a new instance cast to BoundsUtil.
	 */
	private static BoundsUtil instantiate(String className) {
		Class clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (NoClassDefFoundError _ex) {
			return null;
		} catch (ClassNotFoundException _ex) {
			return null;
		}
		BoundsUtil holder = null;
		if (clazz != null) {
			try {
				holder = (BoundsUtil) clazz.newInstance();
			} catch (IllegalAccessException _ex) {
				return null;
			} catch (InstantiationException _ex) {
				return null;
			} catch (SecurityException _ex) {
				return null;
			}
		}
		return holder;
	}
}
