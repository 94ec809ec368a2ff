/*
 * Abstract source of Localizer bundles looked up by string, plus a default locale.
 */
package unnamed;

public abstract class BundleLoader {
	public abstract Localizer loadBundle(String paramString);

	public abstract String getDefaultLocale();
}
