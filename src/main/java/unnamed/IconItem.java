/*
 * Base screen titled with the localized string for the given id, using fixed style flags.
 */
package unnamed;

public final class IconItem extends BaseScreen {
    public IconItem(short s) {
        super(Localizer.getString(s), (short) 4, BoundsUtil.colorDark, false, false);
    }
}
