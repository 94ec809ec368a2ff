/*
 * Drives two shared sliding banners over list screens: a header with a status title, and a footer
 * with a new message's sender and text. Both are built once in the static initializer, starting at
 * minus their own height. submit shows messages one at a time: each footer cycle runs
 * ProfileLoadCallback, then DelayedLoadCallback, then PendingDrainCallback, which starts the next
 * queued message or sets idle. setState changes the header through StateChangeCallback and
 * DelayedResetCallback.
 */
package unnamed;

public abstract class ListScreenBase extends ListPruner {

    private static TextLabel titleField;

    /**
     * Messages waiting while a footer cycle runs; PendingDrainCallback takes them oldest first.
     */
    static ObjectList pendingQueue;

    private static ScrollView headerContainer;

    private static ScrollView footerContainer;

    private static Callback titleLayout;

    private static TextLabel primaryLabel;

    private static TextLabel secondaryLabel;

    /**
     * True when no footer cycle is running; submit clears it and PendingDrainCallback sets it
     * again once the queue is empty.
     */
    static boolean idle = true;

    /**
     * The banners are added after the subclass's own children.
     */
    protected final void buildContent() {
        buildContent2();
        addChild(headerContainer);
        addChild(footerContainer);
    }

    protected abstract void buildContent2();

    static TextLabel getPrimaryLabel() {
        return primaryLabel;
    }

    static TextLabel getSecondaryLabel() {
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

    /**
     * Null is ignored. A message arriving while idle starts a cycle at once; later ones wait in
     * pendingQueue, so three rapid messages show in order, one at a time.
     */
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

    static ScrollView getFooterContainer() {
        return footerContainer;
    }

    /**
     * The mode picks the title text in StateChangeCallback; only mode 2 hides the header again,
     * after four seconds.
     */
    public static void setState(byte mode) {
        StateChangeCallback changeCallback = new StateChangeCallback(mode);
        DelayedResetCallback resetCallback = new DelayedResetCallback(mode);
        headerContainer.transition(changeCallback, resetCallback);
    }

    static TextLabel getTitleField() {
        return titleField;
    }

    static Callback getTitleLayout() {
        return titleLayout;
    }

    static ScrollView getHeaderContainer() {
        return headerContainer;
    }

    static {
        // Any exception is swallowed, leaving fields not yet assigned null.
        try {
            titleField = new TextLabel(Localizer.getString((short) 96), BoundsUtil.colorDark);
            titleField.setCenterWidth(BaseMidlet.displayCanvas.getWidth());
            titleLayout = SpriteFactory.createFill(BaseMidlet.displayCanvas.getWidth(), Metrics.doubleHeight + titleField.getHeight2());
            LayoutAdapter bg = new LayoutAdapter(titleLayout);
            BaseMenuBar header = new BaseMenuBar();
            header.setWidth(titleLayout.getWidth2());
            header.setHeight(titleLayout.getHeight2());
            bg.setCapacity(0);
            bg.remove(0);
            titleField.setCapacity(0);
            titleField.remove(Metrics.unitHeight);
            header.addChild(bg);
            header.addChild(titleField);
            headerContainer = new ScrollView(header);
            headerContainer.setOnDone(new ListRefreshCallback());
            headerContainer.setStartY(-headerContainer.getHeight2());
            primaryLabel = new TextLabel("", BoundsUtil.fontBold);
            primaryLabel.setLines(BaseMidlet.displayCanvas.getWidth() - Metrics.doubleWidth);
            primaryLabel.markDirty();
            secondaryLabel = new TextLabel("", BoundsUtil.colorDark);
            secondaryLabel.setLines(BaseMidlet.displayCanvas.getWidth() - Metrics.doubleWidth);
            secondaryLabel.markDirty();
            Drawable sprite = SpriteFactory.createColorBlock(ColorScheme.colorShadow, BaseMidlet.displayCanvas.getWidth(), Metrics.tripleHeight + primaryLabel.getHeight2() + secondaryLabel.getHeight2());
            LayoutAdapter bg2 = new LayoutAdapter(sprite);
            BaseMenuBar body = new BaseMenuBar();
            body.setWidth(sprite.getWidth2());
            body.setHeight(sprite.getHeight2());
            bg2.setCapacity(0);
            bg2.remove(0);
            primaryLabel.setCapacity(Metrics.unitWidth);
            primaryLabel.remove(Metrics.unitHeight);
            secondaryLabel.setCapacity(Metrics.unitWidth);
            // Offset by the primary label's index plus its height plus unitHeight, so it follows
            // the primary label.
            secondaryLabel.remove(primaryLabel.getIndex() + primaryLabel.getHeight2() + Metrics.unitHeight);
            body.addChild(bg2);
            body.addChild(primaryLabel);
            body.addChild(secondaryLabel);
            footerContainer = new ScrollView(body);
            footerContainer.setOnDone(new ReloadCallback());
            footerContainer.setStartY(-footerContainer.getHeight2());
            pendingQueue = new ObjectList();
        } catch (Exception exception) {
        }
    }
}
