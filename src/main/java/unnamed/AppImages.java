package unnamed;

/**
 * The app's image table for {@link SpriteFactory}: image index i (a short,
 * -80..97) is slot i + 80 and is loaded from /img/i&lt;slot&gt;.png, so index 2 is
 * "i82", index 63 (the splash logo) is "i143" and index 97 is "i177".
 * Index 0 means "no image" for getImageSprite/createSprite.
 */
public final class AppImages extends SpriteFactory {
	/** SpriteFactory's indexOffset: the slot of image index 0. */
	private static final int FIRST_INDEX = -80;

	/** The highest image index the app loads. */
	private static final int LAST_INDEX = 97;

	protected final String[] getImageNames() {
		String[] names = new String[LAST_INDEX - FIRST_INDEX + 1];
		for (int slot = 0; slot < names.length; ++slot) {
			names[slot] = "i" + slot;
		}
		return names;
	}
}
