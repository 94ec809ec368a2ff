/*
 * Builds menu items: subclasses supply the item object and the image bundles, and createItem sizes
 * the first two bundle images to the requested width and applies them to a new item or to one
 * passed in.
 */
package unnamed;

public abstract class ComponentFactory extends Metrics {
	public abstract AbstractListener newItem(int styleId, TextFont textfont,
			TextFont f2, String text);

	public abstract Drawable[] loadImages(byte bundle);

	/**
	 * Creates a menu item without an icon.
	 */
	public final AbstractListener createItem(String label,
			TextFont defaultFont, TextFont keyboardFont, byte placeholderGroup,
			Callback action, int width, int styleId,
			AbstractListener existingItem) {
		return createItem(label, defaultFont, keyboardFont,
				placeholderGroup, action, width,
				28, styleId,
				existingItem, (short) 0);
	}

	/**
	 * Creates a menu item, or only sets the images of {@code existingItem}
	 * when one is given.
	 */
	public final AbstractListener createItem(String label,
												 TextFont font, TextFont secondFont, byte flags,
												 Callback button, int width, int stripeHeight,
												 int styleId, AbstractListener existingItem,
												 short fallbackIcon) {
		Drawable[] configs = loadImages(flags);
		// Items are at least 28 tall: a 20-high base image gives 28, a 40-high one gives 40.
		int itemHeight = Math.max(28, configs[0].getHeight2());
		Drawable image = configs[0].resized(width, itemHeight);
		Drawable pressedImage = configs[1].resized(width, itemHeight);
		AbstractListener item;
		// An existing item only gets new images; its label, icon, padding and callback stay as
		// they were.
		if (existingItem != null)
			(item = existingItem).onPair(image, pressedImage);
		else {
			item = newItem(styleId, secondFont, font, label);
			item.onIndex(Metrics.unitWidth);
			// The spacer stands in only for the normal image; a null pressed image is passed on as
			// it is.
			if (image == null)
				image = SpriteFactory.createSpacer(width, itemHeight);
			if (fallbackIcon != 0)
				item.onItem(SpriteFactory.getImageSprite(fallbackIcon));
			item.onPair(image, pressedImage);
			if (button != null)
				item.onEvent(button);
		}
		return item;
	}
}
