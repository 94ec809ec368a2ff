package unnamed;

/**
 * The app's {@link BundleLoader}: maps a locale key ("xx_YY", the form Localizer
 * builds from microedition.locale) to its strings bundle.
 * The keys must be the keys of BundleMap.languages.
 */
public final class DefaultHandler extends BundleLoader {
	/** The locale used when the device locale has no bundle. */
	private static final String DEFAULT_LOCALE = "en_US";

	/**
	 * Returns a new strings bundle for the locale key, or null when the app has
	 * no bundle for it.
	 */
	public final Localizer loadBundle(String localeKey) {
		if (localeKey == null) {
			return null;
		}
		if (localeKey.equals("en_US")) {
			return new EnglishStrings();
		}
		if (localeKey.equals("vi_VN")) {
			return new ResourceStrings();
		}
		if (localeKey.equals("id_ID")) {
			return new IndonesianStrings();
		}
		if (localeKey.equals("pt_BR")) {
			return new PortugueseResources();
		}
		if (localeKey.equals("es_LA")) {
			return new SpanishStrings();
		}
		if (localeKey.equals("sw_KE")) {
			return new SwahiliResources();
		}
		if (localeKey.equals("tl_PH")) {
			return new TagalogStrings();
		}
		if (localeKey.equals("tr_TR")) {
			return new TurkishStrings();
		}
		return null;
	}

	public final String getDefaultLocale() {
		return DEFAULT_LOCALE;
	}
}
