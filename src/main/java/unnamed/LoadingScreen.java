/*
 * Shows the logged-in user's avatar over a title image, two text lines and one action button.
 * onHidden creates the widgets and buildContent lays them out. onFocusChanged2 drops every widget,
 * and with true it also drops the host. Pressing the button schedules a RefreshTimerTask and
 * starts a content request for the host. onEnter plays an out-of-app alert, but only on the first
 * entry of each instance.
 */
package unnamed;

import java.util.Timer;

public final class LoadingScreen extends Container implements ObjectSink
{
    private HomeScreen host;
    private LayoutAdapter avatarHolder;
    private LayoutAdapter titleLabel;
    private RemoteImageWidget avatar;
    private TextItem messageField;
    private TextItem codeField;
    private View actionButton;
    private boolean started;
    
    public LoadingScreen(final HomeScreen host) {
        this.host = host;
    }
    
    protected final void onHidden() {
        // The avatar is built from the session user's medium picture URL only when the field is
        // null. If it is still set, the existing widget is reactivated instead.
        if (this.avatar == null) {
            LinkFactory.getInstance();
            this.avatar = LinkFactory.createPlainLink(SessionManager.getInstance().session.userLoggedInfo.getPictureUrlMedium());
        }
        else {
            this.avatar.activate();
        }
        this.titleLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short)34));
        this.avatarHolder = new LayoutAdapter(this.avatar);
        this.messageField = new TextItem(UiStyles.columnWidth, this.host.scene, Localizer.getString((short)35), (byte)0);
        this.messageField.setAnchor((short)4);
        this.actionButton = WidgetFactory.getInstance().createTextButton((short)39, this);
        this.codeField = new TextItem(UiStyles.columnWidth, BoundsUtil.fontBold, Localizer.getString((short)36), (byte)0);
        this.codeField.setAnchor((short)4);
    }
    
    protected final void onFocusChanged2(final boolean b) {
        this.avatar = null;
        this.messageField = null;
        this.codeField = null;
        this.actionButton = null;
        this.avatarHolder = null;
        this.titleLabel = null;
        if (b) {
            this.host = null;
        }
    }
    
    public final void accept(final Object o) {
        if (o.equals(this.actionButton)) {
            // The delay of 120000 ms is two minutes. A new Timer is created on every press, so
            // each press schedules its own task.
            new Timer().schedule(new RefreshTimerTask(), 120000L);
            ContentRequestManager.getInstance().startWithDoneCallback(true, this.host, true, new ClearListener());
        }
    }
    
    protected final void buildContent() {
        // The avatar holder and the title receive the same offset. The text below is placed
        // relative to the avatar holder.
        this.avatarHolder.remove(Metrics.quadHeight * 3);
        this.titleLabel.remove(Metrics.quadHeight * 3);
        BoundsUtil.placeBelow(this.messageField, this.avatarHolder, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.codeField, this.messageField, Metrics.doubleHeight);
        // This test is the reverse of the sibling screens: the button stays under codeField when
        // everything fits, and is anchored at the bottom otherwise. For example, codeField's top
        // at 150 and height 40, a button 25 high and quadHeight 16 sum to 231. That is below a
        // 320-high display, so the button follows codeField.
        if (this.codeField.getHeight2() + this.codeField.getIndex() + this.actionButton.getHeight2() + Metrics.quadHeight < BaseMidlet.displayCanvas.getHeight()) {
            BoundsUtil.placeBelow(this.actionButton, this.codeField, Metrics.doubleHeight);
        }
        else {
            BoundsUtil.placeBottom(this.actionButton, Metrics.doubleHeight);
        }
        BoundsUtil.centerHorizontally(this.avatarHolder);
        BoundsUtil.centerHorizontally(this.titleLabel);
        BoundsUtil.centerHorizontally(this.messageField);
        BoundsUtil.centerHorizontally(this.codeField);
        BoundsUtil.centerHorizontally(this.actionButton);
        this.width = BaseMidlet.displayCanvas.getWidth();
        this.height = Math.max(BaseMidlet.displayCanvas.getHeight(), this.actionButton.getIndex() + this.actionButton.getHeight2() + Metrics.doubleHeight);
        this.addChild(this.avatarHolder);
        this.addChild(this.titleLabel);
        this.addChild(this.messageField);
        this.addChild(this.codeField);
        this.addChild(this.actionButton);
        // No focus ring is set here, so the action button is the only item given focus.
        this.setFocusFirst(this.actionButton);
        this.focusItem(this.actionButton);
    }
    
    protected final void onEnter() {
        super.onEnter();
        // started is never reset, so the alert plays at most once for this instance.
        if (!this.started) {
            this.started = true;
            SoundPlayer.getInstance().playOutOfAppAlert();
        }
    }
}
