package unnamed;

import java.util.TimerTask;

/**
 * Screen with a text item on a dark background block.
 * When shown it schedules a timer task that detaches it again.
 */
public final class TimedScreen extends EventedComponent {

    private static final int PADDING = BoundsUtil.toPixels(10.0F);
    TimerTask timer;

    public TimedScreen() {
    }

    @Override
    public final Recorder createWidget(int layoutMode) {
        return null;
    }

    @Override
    protected final int getBackgroundColor() {
        return 0x00000000;
    }

    @Override
    protected final void buildContent() {
        // Text item, padded on both sides
        TextItem text = new TextItem(super.width - (PADDING << 1),
                TextFont.instance, null, (byte) 0);

        // Background block behind the text
        LayoutAdapter block = new LayoutAdapter(SpriteFactory.createColorBlock(
                0xFF303030, // dark gray
                super.width - PADDING,
                text.getHeight2() + PADDING));

        BoundsUtil.centerHorizontallyIn(block, this);
        BoundsUtil.centerVerticallyIn(block, this);
        addChild(block);

        BoundsUtil.centerHorizontallyIn(text, this);
        BoundsUtil.centerVerticallyIn(text, this);
        addChild(text);
    }

    @Override
    protected final void onHidden2() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    protected final void updateParentChain() {
        this.timer = new TimerTick(this);
        TaskPool.scheduleOnce(this.timer, 0L);
    }

    @Override
    public final void setFlag(Part part, byte flags) {
        // No-op
    }

    // Called from TimerTick when the timer fires
    static void postToUi(Runnable task) {
        BaseMidlet.displayCanvas.postRunnable(task);
    }
}
