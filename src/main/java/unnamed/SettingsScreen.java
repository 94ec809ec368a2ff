/*
 * Panel item for a message model that, when the message is flagged, adds an action button built
 * from the sender's medium picture URL and, under a debug flag, a bold name label with a premium
 * icon. layoutContent lets the superclass place the main view first, then positions the button
 * against it. paintContent draws the base content and then these extras. The button follows the
 * pressed state through accept, and dispose with true drops both views so the next layout rebuilds
 * them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SettingsScreen extends PanelItem implements IntSink {
    private ActionButton session;
    private TextLabel titleLabel;
    /**
     * Computed once at class load with integer division first, so a 245-pixel display gives 24 * 7
     * = 168.
     */
    private static final int panelWidth = BaseMidlet.displayCanvas.getWidth() / 10 * 7;

    public SettingsScreen() {
        super(false);
    }

    protected final void releaseViews() {
        super.releaseViews();
        if (session != null) {
            session.setActive(false);
        }
    }

    /**
     * Forwards the state to the button, and clears both views when the state is true.
     */
    protected final void onDispose(boolean activeState) {
        super.onDispose(activeState);
        if (session != null) {
            session.setActive(activeState);
        }
        if (activeState) {
            session = null;
            titleLabel = null;
        }
    }

    /**
     * Only event 1 restyles the button from the pressed state, and any other id leaves it
     * unchanged.
     */
    public final void accept(int eventId) {
        if (session == null) {
            return;
        }
        if (eventId == 1) {
            session.updateStyle(isPressed());
        }
    }

    protected final void layoutContent(int contentHeight) {
        MessageModel msg = (MessageModel) this.model;
        if (msg.isFlagged()) {
            if (session == null) {
                // The button is created once and reused across layouts, with kind 2 for messenger
                // users and 1 otherwise.
                session = new ActionButton(this, new String[]{msg.getSender().getPictureUrlMedium()},
                        msg.getSender().isMessengerUser() ? (byte) 2 : (byte) 1, (byte) 0);
            }
            session.rebuildLabels();

            if (DebugFlags.disableProfilePic) {
                titleLabel = new TextLabel(msg.getSender().getDisplayName(), BoundsUtil.fontBold);
                // Leaves room for the premium icon and the gap that paintContent draws to the
                // right of the label.
                titleLabel.setLines(contentHeight - UiStyles.iconPremium.getWidth2() - Metrics.quadWidth - Metrics.unitWidth);
                titleLabel.setCapacity(Metrics.doubleWidth);
                titleLabel.remove(Metrics.unitHeight);
                // Reserves the label height plus a gap before the superclass lays out the main
                // view.
                extraSpacing = titleLabel.getHeight2() + Metrics.unitHeight;
            }

            // Must run before the button is placed, because the placement reads the main view's
            // position.
            super.layoutContent(contentHeight);
            if (mainView != null) {
                session.setCapacity(mainView.getDepth() - session.getWidth2() - Metrics.unitWidth);
                session.remove(mainView.getIndex());
                // This offset is the main view index plus its height minus the button height,
                // which lines up the button's bottom with the main view's bottom.
                session.remove(mainView.getIndex() + mainView.getHeight2() - session.getHeight2());
            }
        } else {
            // Unflagged messages drop both views so no button or label is drawn.
            session = null;
            titleLabel = null;
            super.layoutContent(contentHeight);
        }

        accept(2);
    }

    protected final void paintContent(Graphics gfx) {
        super.paintContent(gfx);
        if (session != null) {
            session.draw(gfx);
        }
        if (titleLabel != null) {
            titleLabel.draw(gfx);
            // The button is non-null here because the label is only created on the flagged path.
            // The icon is centred vertically: a label height of 20 and an icon height of 12 give
            // an offset of 4.
            if (session.isPrimary()) {
                UiStyles.iconPremium.draw(titleLabel.getDepth() + titleLabel.getWidth2() + Metrics.unitWidth,
                        titleLabel.getIndex() + ((titleLabel.getHeight2() - UiStyles.iconPremium.getHeight2()) >> 1), gfx);
            } else if (session.isSecondary()) {
                UiStyles.iconPremiumBadge.draw(titleLabel.getDepth() + titleLabel.getWidth2() + Metrics.unitWidth,
                        titleLabel.getIndex() + ((titleLabel.getHeight2() - UiStyles.iconPremium.getHeight2()) >> 1), gfx);
            }
        }
    }

    protected final int getTextWidth() {
        return panelWidth;
    }

    protected final int getMainX() {
        return DebugFlags.disableProfilePic ? Metrics.doubleWidth :
                UiStyles.iconPrimary.getWidth2() + (Metrics.tripleWidth);
    }

    protected final int getAccentColor() {
        return -921360;
    }

    protected final CachedFont getTextStyle() {
        return BoundsUtil.colorSecondary;
    }

    /**
     * Two points lie on the main view's left edge, half a height and half plus one unit down, and
     * the third is one unit to the left.
     */
    protected final int[] getTrianglePoints() {
        return new int[]{mainView.getDepth(), mainView.getIndex() + Metrics.halfHeight,
                mainView.getDepth(), mainView.getIndex() + Metrics.halfHeight + Metrics.unitHeight,
                mainView.getDepth() - Metrics.unitWidth, mainView.getIndex() + Metrics.unitHeight};
    }

    public final boolean isHintLeft() {
        return true;
    }
}
