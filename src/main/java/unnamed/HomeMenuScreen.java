package unnamed;

public final class HomeMenuScreen extends Container implements ObjectSink
{
    private HomeScreen host;
    private ImageItem2 titleLabel;
    private TextItem usernameField;
    private TextItem passwordField;
    private SkinnedItem onlineToggle;
    private SkinnedItem offlineToggle;
    private SkinnedItem messengerLink;
    
    public HomeMenuScreen(final HomeScreen host) {
        this.host = host;
    }
    
    protected final void onHidden() {
        this.titleLabel = new ImageItem2(SpriteFactory.getImageSprite((short)6));
        this.usernameField = new TextItem(Constants.wideWidth, this.host.scene, Localizer.getString((short)31), (byte)0);
        this.usernameField.setAnchor((short)4);
        this.passwordField = new TextItem(Constants.wideWidth, BoundsUtil.c, Localizer.getString((short)14), (byte)0);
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
        if (GameCanvas.isPointerDisabled()) {
            this.titleLabel.remove(0);
        }
        else {
            this.titleLabel.remove(Metrics.doubleHeight);
        }
        BoundsUtil.placeBelow(this.usernameField, this.titleLabel, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.passwordField, this.usernameField, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.messengerLink, this.passwordField, Metrics.halfHeight);
        BoundsUtil.placeBelow(this.onlineToggle, this.messengerLink, Metrics.doubleHeight);
        if (this.onlineToggle.getHeight2() + this.onlineToggle.getIndex() + this.offlineToggle.getHeight2() + Metrics.quadHeight > BaseMidlet.displayCanvas.getHeight()) {
            BoundsUtil.placeBelow(this.offlineToggle, this.onlineToggle, Metrics.doubleHeight);
        }
        else {
            BoundsUtil.placeBottom(this.offlineToggle, Metrics.doubleHeight);
        }
        BoundsUtil.stretch(this.titleLabel);
        BoundsUtil.stretch(this.usernameField);
        BoundsUtil.stretch(this.passwordField);
        BoundsUtil.stretch(this.messengerLink);
        BoundsUtil.stretch(this.onlineToggle);
        BoundsUtil.stretch(this.offlineToggle);
        this.width = BaseMidlet.displayCanvas.getWidth();
        this.height = Math.max(BaseMidlet.displayCanvas.getHeight(), this.offlineToggle.getIndex() + this.offlineToggle.getHeight2() + Metrics.doubleHeight);
        this.setFocusRing(new BaseFocusable[] { this.messengerLink, this.onlineToggle, this.offlineToggle });
        this.setFocusItem(this.onlineToggle);
        this.setFocusItem(this.titleLabel);
        this.setFocusItem(this.usernameField);
        this.setFocusItem(this.passwordField);
        this.addChild(this.messengerLink);
        this.addChild(this.onlineToggle);
        this.addChild(this.offlineToggle);
    }
    
    public final void accept(final Object o) {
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
