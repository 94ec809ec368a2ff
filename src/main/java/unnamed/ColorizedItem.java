/*
 * Abstract item base that ties its palette, spacing and default size to shared style constants, so
 * subclasses inherit these values rather than choosing their own.
 */
package unnamed;

public abstract class ColorizedItem extends ItemBase {

    /**
     * One shared array goes to every instance through getColors, so writing into it changes the
     * colors of every item.
     */
    private static final int[] COLORS = new int[]{ColorScheme.colorWhite, ColorScheme.colorSilver, ColorScheme.colorHighlight};

    public ColorizedItem() {
    }

    protected final int[] getColors() {
        return COLORS;
    }

    protected final int getSpacing() {
        return ColorScheme.colorPaleGray;
    }

    protected final int getDefaultSize() {
        return UiStyles.buttonHeight;
    }
}
