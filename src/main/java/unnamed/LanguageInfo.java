package unnamed;

/**
 * Holds the name of a language.
 * 
 */
public final class LanguageInfo {
	public String name;

	public LanguageInfo(final String name, final char[][] separators,
			final char[][] symbols) {
		this.name = name;
	}
}
