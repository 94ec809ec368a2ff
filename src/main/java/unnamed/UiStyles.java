/*
 * Computes shared sprites and sizes once, in static initialisers that run when the class is first
 * used. Icons and frames come from SpriteFactory, icon widths are read from those sprites, and
 * column and row sizes are taken from BaseMidlet.displayCanvas. That canvas must exist by then,
 * and these sizes keep their first values even if the screen changes later.
 */
package unnamed;

public final class UiStyles extends Metrics {

    public static final Drawable iconPrimary = SpriteFactory.getImageSprite((short) 10);
    public static final Drawable iconSecondary = SpriteFactory.getImageSprite((short) 9);
    public static final Drawable iconTertiary = SpriteFactory.getImageSprite((short) 2);
    /**
     * Java initialises static fields in textual order, so these widths must stay below the icons
     * they read.
     */
    public static final int primaryIconWidth = iconPrimary.getWidth2();
    public static final int secondaryIconWidth = iconSecondary.getWidth2();
    public static final int tertiaryIconWidth = iconTertiary.getWidth2();
    public static final Drawable spacerImage = SpriteFactory.createSpacer(24, 24);
    public static final Drawable frameImage = SpriteFactory.createFrame(0xfff1f0f0, 0xfff1f0f0, (short) 0, 54, 54);
    public static final Drawable frameNormal = frameImage;
    public static final Drawable frameSmall = SpriteFactory.createFrame(0xfff1f0f0, 0xfff1f0f0, (short) 0, 50, 50);
    /**
     * The secondary icon's height plus unitWidth doubled by the shift.
     */
    public static final int buttonHeight = iconSecondary.getHeight2() + (unitWidth << 1);
    /**
     * Four fifths of the canvas width here, and seven eighths for wideWidth, each passed through
     * BoundsUtil.scaleWidth. A 240-pixel canvas gives 192 and 210 before scaling.
     */
    public static final int columnWidth = BoundsUtil.scaleWidth((BaseMidlet.displayCanvas.getWidth() << 2) / 5);
    public static final int wideWidth = BoundsUtil.scaleWidth((BaseMidlet.displayCanvas.getWidth() * 7) / 8);
    /**
     * A third of the canvas height minus 16, so a 320-pixel height gives 106 - 16 = 90.
     */
    public static final int rowHeight = (BaseMidlet.displayCanvas.getHeight() / 3) - 16;
    /** Side of the square message-photo thumbnails (PanelItem shows them at tertiaryIconWidth). */
    public static final int previewSize = tertiaryIconWidth;
    /** Avatar sizes asked of the picture URL: small ones fill the group-avatar slots, medium ones the row avatars. */
    public static final int pictureSizeSmall = primaryIconWidth;
    public static final int pictureSizeMedium = secondaryIconWidth;
    /**
     * Stays null unless DebugFlags.disableProfilePic is set when the class initialises.
     */
    public static Drawable iconPremium;

    public static Drawable iconPremiumBadge;

    static {
        if (DebugFlags.disableProfilePic) {
            iconPremium = SpriteFactory.getImageSprite((short) 94);
            iconPremiumBadge = SpriteFactory.getImageSprite((short) 95);
        }
    }

    public static byte getLayoutMode() {
        int w = BaseMidlet.displayCanvas.getWidth();
        int h = BaseMidlet.displayCanvas.getHeight();
        return (w >= 360 && h >= 360 || (w >= 360 || w <= 220) && (w != 400 || h != 240) ? (byte) 0 : (byte) 0);
    }

}
