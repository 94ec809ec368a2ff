/*
 * Panel item that shows a message's sent status as an accent color and, for one status, an icon.
 * layoutContent reads the status from the model's sent model, or uses 0 when there is none, before
 * delegating, so color and icon are set before painting. paintContent then draws the icon
 * vertically centred over the base content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusItem extends PanelItem {

    public StatusItem() {
        super(false);
    }

    protected final void onDispose(boolean flag) {
        super.onDispose(flag);
        if (flag) {
            icon = null;
        }
    }

    /**
     * Statuses 7 and 9 share one color, and only 9 adds sprite 59; 0 and every other value get the
     * other color and no icon.
     */
    public final void setStatus(byte byte0) {
        if (byte0 == 7) {
            color = -8404481;
            icon = null;
            return;
        }
        if (byte0 == 0) {
            color = -13465601;
            icon = null;
            return;
        }
        if (byte0 == 9) {
            color = -8404481;
            icon = SpriteFactory.getImageSprite((short) 59);
            return;
        } else {
            color = -13465601;
            icon = null;
            return;
        }
    }

    protected final void layoutContent(int i) {
        // The model must be a MessageModel, or the cast fails.
        MessageModel messagemodel = (MessageModel) model;
        if (messagemodel.hasSentModel()) {
            setStatus(messagemodel.getSentModel().getStatus());
        } else {
            setStatus((byte) 0);
        }
        super.layoutContent(i);
    }

    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        if (icon != null) {
            // Shift binds looser than minus, so the y value is (height - iconHeight) >> 1; for
            // example, height 40 and icon 16 give y 12.
            icon.draw(Metrics.doubleWidth, height - icon.getHeight2() >> 1, g);
        }
    }

    protected final int getTextWidth() {
        return indicatorWidth;
    }

    protected final int getMainX() {
        // Right-aligns the main view, leaving a doubleWidth margin from the canvas edge.
        return BaseMidlet.displayCanvas.getWidth() - (mainView.getWidth2() + Metrics.doubleWidth);
    }

    protected final int getAccentColor() {
        return color;
    }

    protected final CachedFont getTextStyle() {
        return BoundsUtil.fontBold;
    }

    protected final int[] getTrianglePoints() {
        // Three x,y pairs at the main view's right edge: two points unitHeight apart vertically,
        // and a third unitWidth to the right at index plus unitHeight.
        return (new int[]{mainView.getDepth() + mainView.getWidth2(), mainView.getIndex() + Metrics.halfHeight, mainView.getDepth() + mainView.getWidth2(), mainView.getIndex() + Metrics.halfHeight + Metrics.unitHeight, mainView.getDepth() + mainView.getWidth2() + Metrics.unitWidth, mainView.getIndex() + Metrics.unitHeight});
    }

    public final boolean isHintLeft() {
        return false;
    }

    /**
     * Eight tenths of the canvas width, computed once at class load with integer division; for
     * example, width 240 gives 24 << 3 = 192.
     */
    private static final int indicatorWidth = (BaseMidlet.displayCanvas.getWidth() / 10) << 3;
    private int color;
    private Drawable icon;

}
