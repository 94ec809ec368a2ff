package unnamed;

public final class MenuListScreen extends ChoiceList {

    public final Recorder createWidget(int i) {
        return Recorder.empty();
    }

    public MenuListScreen(Part[] list) {
        super(list);
    }

    private Part closeCommand = BoundsUtil.createPrimaryCommand(this);

    protected final int getBackgroundColor() {
        return ColorScheme.colorNavyDark;
    }

    public final void onBuildLayers() {
        ObjectList items = new ObjectList();
        int i = 0;

        for (int j = 0; j < super.elements.length; j++) {
            BaseScreen item = new BaseScreen((String) super.elements[j],
                    (short) 8, BoundsUtil.listFont, false, false);
            item.setFocusable(true);
            item.setAction(this, new Integer(j));
            item.setVerticalPadding(Metrics.tripleHeight);
            item.setHorizontalPadding(Metrics.tripleWidth);

            items.add(item);
            i += item.measureHeight(BaseMidlet.displayCanvas.getHeight());
        }

        int k = Math.min(getHeight2() - UiStyles.rowHeight, i);
        topView = new ImageItem2(SpriteFactory.createColorBlock(-1, BaseMidlet.displayCanvas.getWidth(), k));
        BoundsUtil.applyListStyle(topView);
        topView.setOffset(getHeight2() - topView.getHeight2());

        ImageItem2 divider = new ImageItem2(SpriteFactory.createColorBlock(ColorScheme.colorBlue, BaseMidlet.displayCanvas.getWidth(), 6));
        divider.setCapacity(0);
        divider.setOffset(topView.getY() - divider.getHeight2());

        ((ScrollableScreen) this).scrollView.setBounds(topView.getX(), topView.getY(), topView.getWidth2(), topView.getHeight2());
        ((ScrollableScreen) this).scrollView.setItems(items);

        WidgetFactory.getInstance();
        addLayer((BoundsWidget) TitleBarFactory.create(this, BaseMidlet.displayCanvas.getWidth(), divider.getY()));
        addLayer(divider);
        addLayer(topView);
        addLayer((BoundsWidget) ((ScrollableScreen) this).scrollView);
        setFocusables(new BaseFocusable[] {((ScrollableScreen) this).scrollView});
        setFocused(((ScrollableScreen) this).scrollView);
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
        if (part == closeCommand) BaseMidlet.displayCanvas.dismiss((Refreshable) (this));
    }

    public final int encode(int i) {
        if (i == -32666) {
            BaseMidlet.displayCanvas.dismiss((Refreshable) (this));
            return 3;
        }

        return super.encode(i);
    }
}
