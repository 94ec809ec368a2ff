/*
 * Shows a home screen with a title image, two text lines and three buttons. Two of them call the
 * host's setAutoLogin with true or false, and the third opens a fixed external web page. onHidden
 * creates the widgets, buildContent positions and registers them, and accept routes presses.
 * onFocusChanged2(false) leaves every widget in place. Only true releases them together with the
 * host, so after that the screen cannot be built again.
 */
package unnamed;

public final class HomeMenuScreen extends Container implements ObjectSink
{
    private HomeScreen host;
    private LayoutAdapter titleLabel;
    private TextItem usernameField;
    private TextItem passwordField;
    private View onlineToggle;
    private View offlineToggle;
    private View messengerLink;
    
    public HomeMenuScreen(final HomeScreen host) {
        this.host = host;
    }
    
    protected final void onHidden() {
        this.titleLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short)6));
        this.usernameField = new TextItem(UiStyles.wideWidth, this.host.scene, Localizer.getString((short)31), (byte)0);
        this.usernameField.setAnchor((short)4);
        this.passwordField = new TextItem(UiStyles.wideWidth, BoundsUtil.fontBold, Localizer.getString((short)14), (byte)0);
        this.passwordField.setAnchor((short)4);
        this.messengerLink = WidgetFactory.getInstance().createIconButton((short)20, this);
        this.onlineToggle = WidgetFactory.getInstance().createTextButton((short)30, this);
        this.offlineToggle = WidgetFactory.getInstance().createIconButton((short)26, this);
    }
    
    protected final void onFocusChanged2(final boolean b) {
        if (b) {
            this.titleLabel = null;
            this.usernameField = null;
            this.messengerLink = null;
            this.passwordField = null;
            this.onlineToggle = null;
            this.offlineToggle = null;
            this.host = null;
        }
    }
    
    protected final void buildContent() {
        // The title's offset is 0 when DisplayCanvas reports the pointer disabled, and
        // doubleHeight otherwise.
        if (DisplayCanvas.isPointerDisabled()) {
            this.titleLabel.remove(0);
        }
        else {
            this.titleLabel.remove(Metrics.doubleHeight);
        }
        BoundsUtil.placeBelow(this.usernameField, this.titleLabel, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.passwordField, this.usernameField, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.messengerLink, this.passwordField, Metrics.halfHeight);
        BoundsUtil.placeBelow(this.onlineToggle, this.messengerLink, Metrics.doubleHeight);
        // offlineToggle is stacked under onlineToggle only when onlineToggle's bottom, plus
        // offlineToggle's height and quadHeight, exceeds the display height. Otherwise placeBottom
        // anchors it doubleHeight from the bottom. For example, a display 300 high with
        // onlineToggle's top at 220, both heights 25 and quadHeight 16 gives 286, which fits, so
        // it is anchored at the bottom.
        if (this.onlineToggle.getHeight2() + this.onlineToggle.getIndex() + this.offlineToggle.getHeight2() + Metrics.quadHeight > BaseMidlet.displayCanvas.getHeight()) {
            BoundsUtil.placeBelow(this.offlineToggle, this.onlineToggle, Metrics.doubleHeight);
        }
        else {
            BoundsUtil.placeBottom(this.offlineToggle, Metrics.doubleHeight);
        }
        BoundsUtil.centerHorizontally(this.titleLabel);
        BoundsUtil.centerHorizontally(this.usernameField);
        BoundsUtil.centerHorizontally(this.passwordField);
        BoundsUtil.centerHorizontally(this.messengerLink);
        BoundsUtil.centerHorizontally(this.onlineToggle);
        BoundsUtil.centerHorizontally(this.offlineToggle);
        this.width = BaseMidlet.displayCanvas.getWidth();
        // Height grows past the display only when offlineToggle's bottom plus doubleHeight exceeds
        // it.
        this.height = Math.max(BaseMidlet.displayCanvas.getHeight(), this.offlineToggle.getIndex() + this.offlineToggle.getHeight2() + Metrics.doubleHeight);
        // Only the three buttons can take focus, and onlineToggle starts focused.
        this.setFocusRing(new Handle[] { this.messengerLink, this.onlineToggle, this.offlineToggle });
        this.setFocusItem(this.onlineToggle);
        this.addChild(this.titleLabel);
        this.addChild(this.usernameField);
        this.addChild(this.passwordField);
        this.addChild(this.messengerLink);
        this.addChild(this.onlineToggle);
        this.addChild(this.offlineToggle);
    }
    
    public final void accept(final Object o) {
        // Matching uses equals against the widget fields, so a press from any other object is
        // ignored.
        if (o.equals(this.onlineToggle)) {
            this.host.setAutoLogin(true);
        }
        else if (o.equals(this.offlineToggle)) {
            this.host.setAutoLogin(false);
        }
        else if (o.equals(this.messengerLink)) {
            Launcher2.getInstance().open(new StringBuffer("http://m.facebook.com/mobile/messenger/contacts").toString());
        }
    }
}
