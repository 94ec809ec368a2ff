/*
 * Builds the drawables for each button state and exposes one shared instance. Every image is a
 * fifth of the display width wide and 38 pixels high. Only orientation 0 produces images; any
 * other value leaves slots 0 to 6 null.
 */
package unnamed;

public final class ButtonIcons extends FormBuilder {
    private static ButtonIcons INSTANCE = new ButtonIcons();

    private ButtonIcons() {
    }

    public static ButtonIcons getInstance() {
        return INSTANCE;
    }

    /**
     * Slot order is normal background, normal border, active background, active border, tint
     * background, tint border, fill, then the shared empty sprite, so callers rely on these
     * positions. Example: a 240 pixel wide display gives 48 by 38 blocks.
     */
    public final Drawable[] createStates(byte orientation) {
        Drawable normalBg = null;
        Drawable tintBg = null;
        Drawable activeBg = null;
        Drawable fill = null;
        Drawable normalBorder = null;
        Drawable tintBorder = null;
        Drawable activeBorder = null;

        if (orientation == 0) {
            int w = BaseMidlet.displayCanvas.getWidth() / 5;
            normalBg = SpriteFactory.createColorBlock(-1, w, 38);
            tintBg = SpriteFactory.createColorBlock(-3348737, w, 38);
            activeBg = SpriteFactory.createColorBlock(-8404481, w, 38);
            fill = SpriteFactory.createColorBlock(-1, w, 38);
            normalBorder = SpriteFactory.createRect(-1, -13465601, 5, (short) 3, w, 38);
            tintBorder = SpriteFactory.createRect(-3348737, -13465601, 5, (short) 3, w, 38);
            activeBorder = SpriteFactory.createRect(-8404481, -13465601, 5, (short) 3, w, 38);
        }

        Drawable[] result = new Drawable[8];
        result[0] = normalBg;
        result[1] = normalBorder;
        result[2] = activeBg;
        result[3] = activeBorder;
        result[4] = tintBg;
        result[5] = tintBorder;
        result[6] = fill;
        result[7] = SpriteFactory.emptySprite;
        return result;
    }
}
