package unnamed;

import java.util.Enumeration;

/**
 * Stores a set of localization strings and the current language info.
 * 
 */
public abstract class Localizer {
	private static String[] strings;

	private static int offset;

	private static LanguageInfo currentBundle;

	private static BundleLoader loader;

	private static String fallbackLocale;

	static {
		try {
			fallbackLocale = BaseMidlet.objectStore.get(2);
		} catch (final Exception localException) {
		}
		try {
			BaseMidlet.getInstance();
			loader = BaseMidlet.createUpdater();
			final byte[] def = BaseMidlet.getInstance().loadData();
			Localizer locale = null;
			String nameOfLocale = null;
			int i = 0;
			while (i < 3) {
				if (locale != null) {
					break;
				}
				if (def[i] == 0 && fallbackLocale != null) {
					nameOfLocale = fallbackLocale;
					locale = loader.loadBundle(nameOfLocale);
				} else if (def[i] == 1) {
					nameOfLocale = detectLocale();
					locale = loader.loadBundle(nameOfLocale);
				} else if (def[i] == 2) {
					nameOfLocale = loader.getDefaultLocale();
					locale = loader.loadBundle(nameOfLocale);
				}
				i++;
			}
			strings = locale.loadStrings();
			offset = 43;
			currentBundle = (LanguageInfo) BundleMap.languages.get(nameOfLocale);
			Symbols.prepare(currentBundle);
		} catch (final Exception e) {
		}
	}

	private static String detectLocale() {
		final String deviceLanguage = System.getProperty("microedition.locale")
				.replace('-', '_');
		if (BundleMap.languages.containsKey(deviceLanguage)) {
			return BaseMidlet.getInstance().localize(deviceLanguage);
		}
		String deviceLanguageAlt = BaseMidlet.getInstance().localize(
				deviceLanguage);
		try {
			deviceLanguageAlt = deviceLanguageAlt.substring(0, 2)
					.toLowerCase();
		} catch (final Exception localException) {
		}
		if (deviceLanguageAlt.length() < 5) {
			Enumeration en = BundleMap.languages.keys();
			while (en.hasMoreElements()) {
				final String key = (String) en.nextElement();
				if (key.toLowerCase().startsWith(deviceLanguageAlt)) {
					final Localizer p = loader.loadBundle(key);
					if (p != null) {
						return key;
					}
				}
			}
		} else {
			return deviceLanguageAlt;
		}
		return null;
	}

	/**
	 * Get the current language info.
	 * 
	 * @return current bundle info
	 */
	public static LanguageInfo getCurrentBundle() {
		return currentBundle;
	}

	/**
	 * Create the list of string localizations.
	 * 
	 * @return string localizations.
	 */
	protected abstract String[] loadStrings();

	/**
	 * Get the whole string by index.
	 * 
	 * @param index
	 *            - index of the string to retrieve.
	 * @return localization string.
	 */
	public static final String getString(short index) {
		String result;
		if ((result = strings[index + offset]) == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Get string localization by index, replacing all included patterns by
	 * provided strings. Replacement strings must be specified in the same order
	 * as they appear in string, starting from 0. For example: <b>{0}</b> must
	 * replaced by the first one, <b>{1}</b> must be replaced by the second one.
	 * 
	 * @param index
	 *            - index of the string to retrieve.
	 * @param replaces
	 *            - list of string replacements.
	 * @return localization string with replacements made, or an empty string
	 *         if the replacement fails.
	 */
	public static final String getFormattedString(short index,
			String[] replaces) {
		try {
			return formatPattern(getString(index), replaces);
		} catch (final Exception e) {
			String str = getString(index);
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				BoundsUtil.describeChar(str.charAt(i));
				buff.append(BoundsUtil.describeChar(str.charAt(i)) + " ");
			}
		}
		return "";
	}

	/**
	 * Convenience replacements that replaces only 0, i.e. first in the list.
	 * 
	 * @see #getFormattedString(short,java.lang.String[])
	 */
	public static final String getFormattedString(short paramInt,
			String paramString) {
		return getFormattedString(paramInt, new String[] { paramString });
	}

	private static final String formatPattern(String pattern,
			String[] replacements) {
		int ind;
		for (int i = pattern.indexOf('{'); i >= 0; i = pattern.indexOf('{',
				i + 1)) {
			if ((ind = pattern.indexOf('}', i)) > 0) {
				String arg = formatPattern(replacements[Integer.parseInt(pattern
						.substring(i + 1, ind))], replacements);
				pattern = new StringBuffer().append(pattern.substring(0, i))
						.append(arg).append(pattern.substring(ind + 1))
						.toString();
			} else {
				return pattern;
			}
		}
		return pattern;
	}
}
