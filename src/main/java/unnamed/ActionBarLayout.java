/*
 * Provides one shared bar 38 pixels high, made of a full-width blue block as content, a two-image
 * FlipImage of commands whose listener repaints the canvas, and a deep-blue vertical line used as
 * the divider. buildViews shares the screen width among up to three frames built by WidgetFactory.
 * createAction opens a MenuListScreen over the inherited state entries.
 */
package unnamed;

public final class ActionBarLayout extends ScreenView {

    private ActionBarLayout() {}

    public static ActionBarLayout getInstance() {
        if (current == null) {
            current = new ActionBarLayout();
        }
        return (ActionBarLayout) current;
    }

    public static int getBarHeight() {
        // Display height minus the 38-pixel bar, e.g. 320 - 38 = 282.
        return BaseMidlet.displayCanvas.getHeight() - 38;
    }

    /**
     * These initializers read BaseMidlet.displayCanvas, so the canvas must exist before this class
     * first loads; the static block below runs after them, once commands is set.
     */
    private static FlipImage commands = new FlipImage(SpriteFactory.getImage((short) 21), SpriteFactory.getImage((short) 22));
    private static Drawable barLayout = SpriteFactory.createColorBlock(ColorScheme.colorBlue, BaseMidlet.displayCanvas.getWidth(), 38);
    private static Drawable narrowLayout = SpriteFactory.createVerticalLine(ColorScheme.colorDeepBlue);

    static {
        commands.setListener(new MainMenuListener());
    }

    public final FlipImage createLayout() {
        return commands;
    }

    public final Drawable createContent() {
        return barLayout;
    }

    public final View[] buildViews(Layout left, Part center, Layout right) {
        View leftItem = null;
        View centerItem = null;
        View rightItem = null;

        int width = BaseMidlet.displayCanvas.getWidth();

        int i = 0;
        if (left != null) i++;
        if (center != null) i++;
        if (right != null) i++;
        // At least two slots are always reserved, so a lone item still gets only half the width.
        i = Math.max(i, 2);

        // Each slot loses the divider width, or half of it when there are three slots: width 240
        // with a 2-pixel line gives 240/2 - 2 = 118 for two slots and 240/3 - 1 = 79 for three.
        int itemWidth = width / i - (i < 3 ? createButton(0).getWidth2() : (createButton(0)).getWidth2() >> 1);

        if (left != null) {
            leftItem = WidgetFactory.getInstance().createFrame(left,
                    null, null, (byte)5, itemWidth, 38, itemWidth, 38);
        }

        if (center != null) {
            centerItem = WidgetFactory.getInstance().createFrame((Layout) center.getFirst(), (Layout) center.getThird(),
                    null, (byte)5, itemWidth, 38, itemWidth, 38);
            // center carries three layouts: the first is the normal face, the third goes in as the
            // frame's second layout, and the second becomes the pressed overlay.
            centerItem.setPressedOverlay((Layout) center.getSecond());
        }

        if (right != null) {
            rightItem = WidgetFactory.getInstance().createFrame(right, null,
                    null, (byte)5, itemWidth, 38, itemWidth, 38);
        }

        return new View[]{leftItem, centerItem, rightItem};
    }

    public final Drawable createButton(int i) {
        if (i == 0) return narrowLayout;
        return narrowLayout;
    }

    public final Action createAction() {
        return new MenuListScreen(super.state.toArray());
    }

}
