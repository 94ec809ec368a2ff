/*
 * Singleton factory whose methods fill in fixed colors, fonts, style bytes and sizes before
 * calling the inherited createItem, createTextItem, createCommand and createFrame builders. It
 * also builds the four-drawable set for each style byte. DialogForm and ListPromptForm obtain
 * their pair buttons from createPairItem here.
 */
package unnamed;

public final class WidgetFactory extends ComponentFactory2 {
	private static WidgetFactory instance = new WidgetFactory();

	private WidgetFactory() {
	}

	public static final WidgetFactory getInstance() {
		return instance;
	}

	public final View createTextButton(short paramShort, Listener paramTelescopeListener) {
		// Style byte 6, white and no fonts, with 28, UiStyles.columnWidth and 28 as the trailing
		// sizes.
		return createItem(paramShort, BoundsUtil.colorWhite, null, null, (byte) 6, paramTelescopeListener, 28, UiStyles.columnWidth, 28);
	}

	public final View createIconButton(short paramShort, Listener paramTelescopeListener) {
		// Dark color with the bold font, style byte 1 and zero sizes.
		return createItem(paramShort, BoundsUtil.colorDark, BoundsUtil.fontBold, BoundsUtil.colorDark, (byte) 1,
				paramTelescopeListener, 0, 0, 0);
	}

	/**
	 * Silver colors, bold font and style byte 1; the int is passed on right after the listener,
	 * e.g. the width ListPromptForm computes.
	 */
	public final View createTextItem(String paramString, Listener paramTelescopeListener, int paramInt) {
		return createTextItem(paramString, BoundsUtil.colorSilver, BoundsUtil.fontBold,
				BoundsUtil.colorSilver, (byte) 1, paramTelescopeListener, paramInt, 0, 0, 0);
	}

	/**
	 * createPairItem and createSecondaryItem differ only in the style byte given to createCommand,
	 * 9 and 1.
	 */
	public final View createPairItem(short paramShort1, short paramShort2, short paramShort3, Listener paramTelescopeListener) {
		return createCommand(paramShort1, paramShort2, paramShort3, (byte) 9, paramTelescopeListener);
	}

	public final View createSecondaryItem(short paramShort1, short paramShort2, short paramShort3,
			Listener paramTelescopeListener) {
		return createCommand(paramShort1, paramShort2, paramShort3, (byte) 1, paramTelescopeListener);
	}

	public final View createGroup(Layout paramLayout1, Layout paramLayout2, Layout paramLayout3,
			Listener paramTelescopeListener, int paramInt1, int paramInt2) {
		// Style byte 8; the two ints are repeated as the last four arguments in the order first,
		// second, first, second.
		return createFrame(paramLayout1, paramLayout2, paramTelescopeListener, (byte) 8, paramInt1, paramInt2, paramInt1, paramInt2);
	}

	/**
	 * Returns four drawables for the style byte; any value other than 1, 5, 6, 7, 8, 9 or 10
	 * yields four nulls. Every drawable gets 5 for its size arguments.
	 */
	public final Drawable[] createStates(byte paramShort) {
		Drawable localDrawable1 = null;
		Drawable localDrawable2 = null;
		Drawable localDrawable3 = null;
		Drawable localDrawable4 = null;
		// Styles 1 and 8 share one shape: three single-color frames and emptySprite as the fourth.
		if (paramShort == 1) {
			localDrawable1 = SpriteFactory.createFrame(ColorScheme.colorWhiteAlt, ColorScheme.colorWhiteAlt, (short) 0, 5, 5);
			localDrawable2 = SpriteFactory.createFrame(ColorScheme.colorSilverLight, ColorScheme.colorSilverLight, (short) 0, 5, 5);
			localDrawable3 = SpriteFactory.createFrame(ColorScheme.colorSlate, ColorScheme.colorSlate, (short) 0, 5, 5);
			localDrawable4 = SpriteFactory.emptySprite;
		} else if (paramShort == 5) {
			// Style 5 uses plain color blocks, the third navy and the others blue.
			localDrawable1 = SpriteFactory.createColorBlock(ColorScheme.colorBlue, 5, 5);
			localDrawable2 = SpriteFactory.createColorBlock(ColorScheme.colorBlue, 5, 5);
			localDrawable3 = SpriteFactory.createColorBlock(ColorScheme.colorNavy, 5, 5);
			localDrawable4 = SpriteFactory.createColorBlock(ColorScheme.colorBlue, 5, 5);
		} else if (paramShort == 6) {
			localDrawable1 = SpriteFactory.createFrame(ColorScheme.colorBlueMid, ColorScheme.colorBlueMid, (short) 0, 5, 5);
			// The only rounded rectangle, taking two colors and a 2.
			localDrawable2 = SpriteFactory.createRoundRect(ColorScheme.colorBlueDeep, ColorScheme.colorNavyDeep, 2, 
					(short) 0, 5, 5, 5);
			localDrawable3 = SpriteFactory.createFrame(ColorScheme.colorNavyDark, ColorScheme.colorNavyDark, (short) 0, 5, 5);
			localDrawable4 = SpriteFactory.createFrame(ColorScheme.colorOverlayDim, ColorScheme.colorOverlayDim, (short) 0, 5, 5);
		} else if (paramShort == 7) {
			// Style 7 frames all take colorTransparent as first color and 6 as the short argument,
			// where the other frames take 0.
			localDrawable1 = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorDarkGray, (short) 6, 5, 5);
			localDrawable2 = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorBlueBright, (short) 6, 5, 5);
			localDrawable3 = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorDarkGray, (short) 6, 5, 5);
			localDrawable4 = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorOverlay, (short) 6, 5, 5);
		} else if (paramShort == 8) {
			localDrawable1 = SpriteFactory.createFrame(ColorScheme.colorWhiteSoft, ColorScheme.colorWhiteSoft, (short) 0, 5, 5);
			localDrawable2 = SpriteFactory.createFrame(ColorScheme.colorWhiteBright, ColorScheme.colorWhiteBright, (short) 0, 5, 5);
			localDrawable3 = SpriteFactory.createFrame(ColorScheme.colorSilverDark, ColorScheme.colorSilverDark, (short) 0, 5, 5);
			localDrawable4 = SpriteFactory.emptySprite;
		} else if (paramShort == 9) {
			// Styles 9 and 10 differ only in the second drawable's color; both start with a color
			// block of 0 and share the third color.
			localDrawable1 = SpriteFactory.createColorBlock(0, 5, 5);
			localDrawable2 = SpriteFactory.createFrame(-8404481, -8404481, (short) 0, 5, 5);
			localDrawable3 = SpriteFactory.createFrame(-13465601, -13465601, (short) 0, 5, 5);
			localDrawable4 = SpriteFactory.emptySprite;
		} else if (paramShort == 10) {
			localDrawable1 = SpriteFactory.createColorBlock(0, 5, 5);
			localDrawable2 = SpriteFactory.createFrame(-3348737, -3348737, (short) 0, 5, 5);
			localDrawable3 = SpriteFactory.createFrame(-13465601, -13465601, (short) 0, 5, 5);
			localDrawable4 = SpriteFactory.emptySprite;
		}
		// Stored as first, third, second, fourth as built, so index 1 holds the third drawable and
		// index 2 the second; readers must follow this order.
		Drawable[] arrayOfDrawable = new Drawable[4];
		arrayOfDrawable[0] = localDrawable1;
		arrayOfDrawable[1] = localDrawable3;
		arrayOfDrawable[2] = localDrawable2;
		arrayOfDrawable[3] = localDrawable4;
		return arrayOfDrawable;
	}
}
