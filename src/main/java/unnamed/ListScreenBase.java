package unnamed;

public abstract class ListScreenBase extends ListPruner {

    private static LabelItem titleField;

    static ObjectList pendingQueue;

    private static SlidePanel headerContainer;

    private static SlidePanel footerContainer;

    private static Callback titleLayout;

    private static LabelItem primaryLabel;

    private static LabelItem secondaryLabel;

    static boolean idle = true;

    protected final void buildLayout() {
        buildContent2();
        clearBusy(headerContainer);
        clearBusy(footerContainer);
    }

    protected abstract void buildContent2();

    static LabelItem getPrimaryLabel() {
        return primaryLabel;
    }

    static LabelItem getSecondaryLabel() {
        return secondaryLabel;
    }

    static void enqueueTask(IncomingMessage task) {
        runFooterTask(task);
    }

    private static void runFooterTask(IncomingMessage task) {
        ProfileLoadCallback callback = new ProfileLoadCallback(task);
        DelayedLoadCallback chain = new DelayedLoadCallback();
        footerContainer.transition(callback, chain);
    }

    public static void submit(IncomingMessage msg) {
        if (msg == null) {
            return;
        }
        if (idle) {
            idle = false;
            runFooterTask(msg);
        } else {
            pendingQueue.add(msg);
        }
    }

    static SlidePanel getFooterContainer() {
        return footerContainer;
    }

    public static void setState(byte mode) {
        StateChangeCallback changeCallback = new StateChangeCallback(mode);
        DelayedResetCallback resetCallback = new DelayedResetCallback(mode);
        headerContainer.transition(changeCallback, resetCallback);
    }

    static LabelItem getTitleField() {
        return titleField;
    }

    static Callback getTitleLayout() {
        return titleLayout;
    }

    static SlidePanel getHeaderContainer() {
        return headerContainer;
    }

    static {
        try {
            titleField = new LabelItem(Localizer.getString((short) 96), BoundsUtil.font);
            titleField.setCenterWidth(BaseMidlet.displayCanvas.getWidth());
            titleLayout = SpriteFactory.createFill(BaseMidlet.displayCanvas.getWidth(), Metrics.doubleHeight + titleField.getHeight2());
            ImageItem2 bg = new ImageItem2(titleLayout);
            BaseMenuBar header = new BaseMenuBar();
            header.setWidth(titleLayout.getWidth2());
            header.setHeight(titleLayout.getHeight2());
            bg.setOffsetX(0);
            bg.setOffsetY(0);
            titleField.setOffsetX(0);
            titleField.setOffsetY(Metrics.unitHeight);
            header.addChild(bg);
            header.addChild(titleField);
            headerContainer = new SlidePanel(header);
            headerContainer.setOnDone(new ListRefreshCallback());
            headerContainer.setStartY(-headerContainer.getHeight2());
            primaryLabel = new LabelItem("", BoundsUtil.boldFont);
            primaryLabel.setLines(BaseMidlet.displayCanvas.getWidth() - Metrics.doubleWidth);
            primaryLabel.markDirty();
            secondaryLabel = new LabelItem("", BoundsUtil.font);
            secondaryLabel.setLines(BaseMidlet.displayCanvas.getWidth() - Metrics.doubleWidth);
            secondaryLabel.markDirty();
            Drawable sprite = SpriteFactory.createColorBlock(ColorScheme.colorShadow, BaseMidlet.displayCanvas.getWidth(), Metrics.tripleHeight + primaryLabel.getHeight2() + secondaryLabel.getHeight2());
            ImageItem2 bg2 = new ImageItem2(sprite);
            BaseMenuBar body = new BaseMenuBar();
            body.setWidth(sprite.getWidth2());
            body.setHeight(sprite.getHeight2());
            bg2.setOffsetX(0);
            bg2.setOffsetY(0);
            primaryLabel.setOffsetX(Metrics.unitWidth);
            primaryLabel.setOffsetY(Metrics.unitHeight);
            secondaryLabel.setOffsetX(Metrics.unitWidth);
            secondaryLabel.setOffsetY(primaryLabel.getOffsetY() + primaryLabel.getHeight2() + Metrics.unitHeight);
            body.addChild(bg2);
            body.addChild(primaryLabel);
            body.addChild(secondaryLabel);
            footerContainer = new SlidePanel(body);
            footerContainer.setOnDone(new ReloadCallback());
            footerContainer.setStartY(-footerContainer.getHeight2());
            pendingQueue = new ObjectList();
        } catch (Exception exception) {
        }
    }
}
