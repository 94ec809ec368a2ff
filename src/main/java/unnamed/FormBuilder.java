/*
 * Builds a form Item sized from its layout, skinned with state images from createStates and
 * overlaid with the given layout and background.
 */
package unnamed;

public abstract class FormBuilder extends ComponentFactory2 {
	public final Item buildForm(Layout layout, Layout background, Listener listener, int maxWidth, int minWidth) {
		int width = Metrics.unitWidth << 1;
		width += layout.getWidth2();
		int height = Metrics.unitHeight << 1;
		height += layout.getHeight2();
		// maxWidth is applied first and minWidth last, so minWidth wins: with unitWidth 4 and a
		// 100-wide layout the width is 108, maxWidth 90 makes it 90, then minWidth 120 makes it
		// 120; zero turns a bound off.
		if ((maxWidth != 0) && (width > maxWidth))
			width = maxWidth;
		// Together these two checks fix the height at 38 whatever the layout height.
		if (height > 38)
			height = 38;
		if ((minWidth != 0) && (width < minWidth))
			width = minWidth;
		if (height < 38)
			height = 38;

		Drawable loadedImage = null;
		Drawable pressedImage = null;
		Drawable disabledImage = null;
		Drawable selectedImage = null;
		Drawable warningImage = null;
		Drawable successImage = null;
		// If a step fails, images resized before it are kept and the rest stay null, and the item
		// is still built.
		try {
			Drawable[] images = createStates((byte) 0);
			loadedImage = images[0].resized(width, height);
			pressedImage = images[1].resized(width, height);
			disabledImage = images[2].resized(width, height);
			selectedImage = images[3].resized(width, height);
			warningImage = images[6].resized(width, height);
			successImage = SpriteFactory.emptySprite;
		} catch (Exception _ex) {
		}
		Item item;
		(item = new Item()).setGroupImages(loadedImage, pressedImage,
				disabledImage, selectedImage, null,
				null, warningImage, successImage);
		if (listener != null)
			item.addListener(listener);
		item.setGroupOverlay(background);
		item.setNormalOverlay(layout);
		item.setPressedOverlay(layout);
		item.setFocusedOverlay(background);
		item.setGroupPressedOverlay(background);
		item.disableAlphaHitTest();
		return item;
	}
}
