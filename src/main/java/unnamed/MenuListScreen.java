/*
 * Full-screen list of the given strings shown over a background, sized by onBuildLayers. Each row
 * is bound to its index as an Integer, which accept forwards to the superclass. Any other object,
 * the close command or the code -32666 removes the screen from the canvas.
 */
package unnamed;

public final class MenuListScreen extends Action {

    public final Recorder createWidget(int i) {
        return Recorder.empty();
    }

    public MenuListScreen(Part[] list) {
        super(list);
    }

    /**
     * Field initializers run only after super(list) returns, so closeCommand is still null while
     * the superclass constructor runs.
     */
    private Part closeCommand = BoundsUtil.createBackCommand(this);

    protected final int getBackgroundColor() {
        return ColorScheme.colorNavyDark;
    }

    public final void onBuildLayers() {
        ObjectList items = new ObjectList();
        int i = 0;

        for (int j = 0; j < super.values.length; j++) {
            BaseScreen item = new BaseScreen((String) super.values[j],
                    (short) 8, BoundsUtil.colorDark, false, false);
            item.setFocusable(true);
            item.bind(this, new Integer(j));
            item.setVerticalPadding(Metrics.tripleHeight);
            item.setHorizontalPadding(Metrics.tripleWidth);

            items.add(item);
            i += item.measureHeight(BaseMidlet.displayCanvas.getHeight());
        }

        // The list area is the summed row height, capped at screen height minus one row: a 320
        // screen, rowHeight 20 and rows totalling 500 give k = 300, while rows totalling 120 give
        // 120.
        int k = Math.min(getHeight2() - UiStyles.rowHeight, i);
        layer = new LayoutAdapter(SpriteFactory.createColorBlock(-1, BaseMidlet.displayCanvas.getWidth(), k));
        BoundsUtil.centerHorizontally(layer);
        layer.remove(getHeight2() - layer.getHeight2());

        LayoutAdapter divider = new LayoutAdapter(SpriteFactory.createColorBlock(ColorScheme.colorBlue, BaseMidlet.displayCanvas.getWidth(), 6));
        divider.setCapacity(0);
        // The 6-pixel divider is given the layer's index minus its own height, and the widget list
        // then takes the layer's bounds.
        divider.remove(layer.getIndex() - divider.getHeight2());

        ((BaseScreen3) this).widgets.setBounds(layer.getDepth(), layer.getIndex(), layer.getWidth2(), layer.getHeight2());
        ((BaseScreen3) this).widgets.replaceItems(items);

        WidgetFactory.getInstance();
        addChild((Layout) ComponentFactory2.createBackground(this, BaseMidlet.displayCanvas.getWidth(), divider.getIndex()));
        addChild(divider);
        addChild(layer);
        addChild((Layout) ((BaseScreen3) this).widgets);
        setFocusChain(new Handle[] {((BaseScreen3) this).widgets});
        setFocusItem(((BaseScreen3) this).widgets);
    }

    public final void accept(Object obj) {
        if (obj instanceof Integer) {
            super.accept(obj);
            return;
        } else {
            setFlag(closeCommand, (byte) 7);
            return;
        }
    }

    public final void setFlag(Part part, byte flag) {
        // The flag byte is ignored, and only the close command has any effect.
        if (part == closeCommand) BaseMidlet.displayCanvas.removeScreen((Refreshable) (this));
    }

    public final int encode(int i) {
        if (i == -32666) {
            BaseMidlet.displayCanvas.removeScreen((Refreshable) (this));
            return 3;
        }

        return super.encode(i);
    }
}
