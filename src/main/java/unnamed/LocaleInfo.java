/*
 * Lazily reads the microedition.locale property and splits it at the first dash into language and
 * country, kept in one shared instance. For example "en-US" gives "en" and "US", while "fi" gives
 * "fi" and an empty country.
 */
package unnamed;

/**
 * Device locale split into language and country
 */
final class LocaleInfo {

	private String language;
	private String country;
	private static LocaleInfo instance = null;

	private LocaleInfo(String l, String c) {
		language = l;
		country = c;
	}

	public static LocaleInfo getInstance() {
		// If the property is absent, no instance is made, null is returned and the next call tries
		// again.
		if (instance == null) {
			String defaultLocale = System.getProperty("microedition.locale");
			if (defaultLocale != null) {
				int dash = defaultLocale.indexOf("-");
				String lang = dash < 0 ? defaultLocale : defaultLocale
						.substring(0, dash);
				String country = dash < 0 ? "" : defaultLocale.substring(
						dash + 1, defaultLocale
								.length());
				instance = new LocaleInfo(lang, country);
			}
		}
		return instance;
	}

	static String getLanguage(LocaleInfo l) {
		return l.language;
	}

	static String getCountry(LocaleInfo l) {
		return l.country;
	}
}
