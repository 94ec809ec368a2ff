/*
 * Builds a sign-in form with a title image, a text line, two input fields, a login button, and two
 * buttons that each open a fixed external web page. onHidden creates the widgets. buildContent
 * positions, centres and registers them, and it dereferences every widget field, so onHidden must
 * have run first. onFocusChanged2 drops the widgets again. accept handles presses and passes both
 * input values to the host's login. setEntry re-checks whether the login button may be enabled
 * whenever it is handed an AbstractListener.
 */
package unnamed;

public final class ForgotLoginScreen extends Container implements Callback, ObjectSink
{
    private HomeScreen host;
    private ForgotLoginHostScreen parent;
    private LayoutAdapter titleLabel;
    private TextItem nameField;
    private View loginButton;
    private View registerLink;
    private View helpLink;
    private AbstractListener emailInput;
    private AbstractListener passwordInput;
    
    public ForgotLoginScreen(final HomeScreen host, final ForgotLoginHostScreen parent) {
        this.host = host;
        this.parent = parent;
        this.parent.setParentListener(Recorder.empty());
    }
    
    protected final void onHidden() {
        this.titleLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short)4));
        this.nameField = new TextItem(UiStyles.wideWidth, this.host.scene, Localizer.getString((short)29), (byte)0);
        this.nameField.setAnchor((short)4);
        // Each input is created only when its field is null. onFocusChanged2(false) keeps both
        // inputs, so the next onHidden reuses the same objects instead of building new ones.
        if (this.emailInput == null) {
            this.emailInput = ListIcons.getInstance().createItemByKey((short)54, this, 5, this.emailInput);
        }
        if (this.passwordInput == null) {
            this.passwordInput = ListIcons.getInstance().createItemByKey((short)55, this, 3, this.passwordInput);
        }
        this.loginButton = WidgetFactory.getInstance().createTextButton((short)39, this);
        // Must come after both inputs and loginButton exist, because refreshLoginState reads all
        // three.
        this.refreshLoginState();
        this.registerLink = WidgetFactory.getInstance().createIconButton((short)27, this);
        this.helpLink = WidgetFactory.getInstance().createIconButton((short)161, this);
    }
    
    protected final void onFocusChanged2(final boolean b) {
        this.titleLabel = null;
        this.nameField = null;
        this.loginButton = null;
        this.registerLink = null;
        this.helpLink = null;
        // Only true also drops the two inputs, so the next onHidden creates new ones.
        if (b) {
            this.emailInput = null;
            this.passwordInput = null;
        }
    }
    
    public final void buildContent() {
        // The title goes first, and each placeBelow stacks one widget under the previous one with
        // the given gap.
        this.titleLabel.remove(Metrics.unitHeight);
        BoundsUtil.placeBelow(this.nameField, this.titleLabel, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.emailInput, this.nameField, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.passwordInput, this.emailInput, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.loginButton, this.passwordInput, Metrics.unitHeight);
        final int height = BaseMidlet.displayCanvas.getHeight();
        // The links are stacked under the login button only when the button's bottom edge plus
        // both link heights and the quadHeight and doubleHeight gaps would pass the screen height.
        // Otherwise they are anchored from the bottom. For example, on a 320-high screen with the
        // button's top at 200, its height 30, links 20 high, quadHeight 16 and doubleHeight 8, the
        // total is 294, so helpLink gets 320-20-8=292 and registerLink is set just above it.
        if (this.loginButton.getHeight2() + this.loginButton.getIndex() + this.registerLink.getHeight2() + this.helpLink.getHeight2() + Metrics.quadHeight + Metrics.doubleHeight > height) {
            BoundsUtil.placeBelow(this.registerLink, this.loginButton, Metrics.tripleHeight);
            BoundsUtil.placeBelow(this.helpLink, this.registerLink, Metrics.unitHeight);
        }
        else {
            this.helpLink.remove(height - this.helpLink.getHeight2() - Metrics.doubleHeight);
            this.registerLink.remove(this.helpLink.getIndex() - this.registerLink.getHeight2() - Metrics.unitHeight);
        }
        this.width = DisplayCanvas.getInstance().getWidth();
        // The container is at least the screen height, and taller when helpLink's bottom plus
        // doubleHeight exceeds it, so stacked links still fit inside.
        this.height = Math.max(height, this.helpLink.getIndex() + this.helpLink.getHeight2() + Metrics.doubleHeight);
        BoundsUtil.centerHorizontally(this.titleLabel);
        BoundsUtil.centerHorizontally(this.nameField);
        BoundsUtil.centerHorizontally(this.emailInput);
        BoundsUtil.centerHorizontally(this.passwordInput);
        BoundsUtil.centerHorizontally(this.loginButton);
        BoundsUtil.centerHorizontally(this.registerLink);
        BoundsUtil.centerHorizontally(this.helpLink);
        // The title and the text line are left out of the ring because they are never focus
        // targets. Focus starts on the login button.
        this.setFocusRing(new Handle[] { this.emailInput, this.passwordInput, this.loginButton, this.registerLink, this.helpLink });
        this.setFocusItem(this.loginButton);
        this.addChild(this.titleLabel);
        this.addChild(this.nameField);
        this.addChild(this.emailInput);
        this.addChild(this.passwordInput);
        this.addChild(this.loginButton);
        this.addChild(this.registerLink);
        this.addChild(this.helpLink);
    }
    
    public final void accept(final Object o) {
        if (o == this.loginButton) {
            final String value = this.emailInput.getValue();
            final String value2 = this.passwordInput.getValue();
            // If either input is empty, the press does nothing.
            if (value.length() > 0 && value2.length() > 0) {
                this.host.login(value, value2);
            }
        }
        else if (o == this.registerLink) {
            Launcher2.getInstance().open(new StringBuffer("http://m.facebook.com/r.php").toString());
        }
        else if (o == this.helpLink) {
            Launcher2.getInstance().open(new StringBuffer("http://m.facebook.com/login/identify").toString());
        }
    }
    
    public final void setFlag(final Part node, final byte b) {
    }
    
    public final void setEntry(final Handle focusable, final int n) {
        if (focusable instanceof AbstractListener) {
            this.refreshLoginState();
        }
    }
    
    private void refreshLoginState() {
        boolean b = false;
        // Enabled requires both values to be non-null and non-empty. setDisabled is only called
        // when the state actually changes.
        if (this.emailInput.getValue() != null && this.emailInput.getValue().length() > 0 && this.passwordInput.getValue() != null && this.passwordInput.getValue().length() > 0) {
            b = true;
        }
        if (b && this.loginButton.isDisabled()) {
            this.loginButton.setDisabled(false);
        }
        else if (!b && !this.loginButton.isDisabled()) {
            this.loginButton.setDisabled(true);
        }
    }
}
