package unnamed;

/**
 * A set of soft-key commands: the left, middle and right keys, or an Options menu on the left key.
 * A Handle owns one (Handle.setParentListener); while the Handle has the focus its Recorder is active and
 * its commands are the ones on the soft-key bar.
 */
public final class Recorder {

    /** State mode in which the left key opens the Options menu. */
    static final int MODE_MENU = 18;

    /** State mode with plain soft keys. */
    static final int MODE_KEYS = 34;

    /** The Recorder whose commands are on the bar. */
    private static Recorder current;

    private final Part[] menu;

    private final Part left;

    private final Part middle;

    private final Part right;

    Recorder(Part[] menu, Part left, Part middle, Part right) {
        this.menu = menu;
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    /** Commands on the left and right soft keys; either may be null. */
    public static Recorder simple(Part left, Part right) {
        return new Recorder(null, left, null, right);
    }

    /** A set without commands: the bar shows no keys while its owner has the focus. */
    public static Recorder empty() {
        return new Recorder(null, null, null, null);
    }

    /** Puts this set's commands on the soft-key bar, or takes them off again if they are there. */
    public final void setActive(boolean active) {
        DisplayCanvas canvas = BaseMidlet.displayCanvas;
        if (canvas == null || canvas.getMenu() == null)
            return;

        if (active) {
            current = this;
            install(canvas, menu, left, middle, right);
        } else if (current == this) {
            current = null;
            install(canvas, null, null, null, null);
        }
    }

    private static void install(DisplayCanvas canvas, Part[] menu, Part left, Part middle, Part right) {
        State model = canvas.getMenuModel();
        model.end();

        if (menu != null) {
            model.opcode(MODE_MENU);
            for (int i = 0; i < menu.length; ++i)
                model.push(menu[i]);
        } else {
            model.opcode(MODE_KEYS);
        }

        model.pushThird(left);
        model.pushFourth(middle);
        model.pushSecond(right);

        canvas.setMenuModel(model);
        canvas.requestRepaint();
    }
}
