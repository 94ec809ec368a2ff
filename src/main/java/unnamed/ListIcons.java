/*
 * Singleton factory for list entries and their selection frames, built on ComponentFactory's
 * createItem. Entries get a localized label, the default and secondary text colours and a height
 * argument of 28. loadImages supplies an off/on frame pair in dark gray and bright blue.
 */
package unnamed;

public final class ListIcons extends ComponentFactory {
    private static final ListIcons INSTANCE = new ListIcons();

    private ListIcons() {
    }

    /**
     * UiStyles.columnWidth and the caller's width go into different argument slots than in
     * createItemByIndex, which passes the caller's width and a constant 1 instead.
     */
    public final AbstractListener createItemByKey(short key, Callback cb, int width, AbstractListener dependent) {
        return createItem(Localizer.getString(key), BoundsUtil.colorDefaultText, BoundsUtil.colorSecondary, (byte) 0, cb, UiStyles.columnWidth, 28, width, dependent, (short) 0);
    }

    public final AbstractListener createItemByIndex(short labelIndex, int width, Callback cb, AbstractListener dependent) {
        return createItem(Localizer.getString(labelIndex), BoundsUtil.colorDefaultText, BoundsUtil.colorSecondary, (byte) 0, cb, width, 28, 1, dependent, (short) 0);
    }

    /**
     * Modes 0 and 1 differ only in the third frame argument, 0 or 5; any other mode returns an
     * array of two nulls.
     */
    public final Drawable[] loadImages(byte mode) {
        Drawable offFrame = null;
        Drawable onFrame = null;
        if (mode == 0) {
            offFrame = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorDarkGray, (short) 0, 5, 5);
            onFrame = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorBlueBright, (short) 0, 5, 5);
        } else if (mode == 1) {
            offFrame = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorDarkGray, (short) 5, 5, 5);
            onFrame = SpriteFactory.createFrame(ColorScheme.colorTransparent, ColorScheme.colorBlueBright, (short) 5, 5, 5);
        }
        return new Drawable[]{offFrame, onFrame};
    }

    public final AbstractListener newItem(int width, TextFont textFont, TextFont labelFont, String text) {
        Launcher2.getInstance();
        // Only labelFont and text reach the new item.
        return new TextEditorItem(width, labelFont, text);
    }

    public static final ListIcons getInstance() {
        return INSTANCE;
    }
}
