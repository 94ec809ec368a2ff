/*
 * Shows a feedback form inside the privacy screen. A title, body text, an input field, footer text
 * and a policy button are laid out in one centred column. The send soft key appears only while the
 * field has text: setEntry watches the field and replaces the owner's soft keys whenever that
 * state flips. The send key dispatches the text through PostCallback, with WakeCallback going back
 * on the result. The header font is stored on the owning PrivacyScreen; onHidden creates it and
 * onFocusChanged2 clears it.
 */
package unnamed;

public final class PrivacyForm extends Container implements Callback, ObjectSink
{
    private TextItem titleText;
    private TextItem bodyText;
    private TextItem footerText;
    private AbstractListener inputField;
    private View policyButton;
    private Part backKey;
    private Part sendKey;
    private HomeScreen2 home;
    /**
     * True when the current soft-key set includes sendKey. It is compared with hasInput so the
     * keys are rebuilt only when that state changes.
     */
    private boolean sendShown;
    /**
     * Container whose soft keys are replaced when the send key appears or disappears.
     */
    private Container owner;
    private final PrivacyScreen screen;
    
    /**
     * Both keys must exist before buildSoftKeys runs. inputField is still null at this point, so
     * the first set holds only the back key and sendShown starts false.
     */
    public PrivacyForm(final PrivacyScreen screen, final HomeScreen2 home, final Container owner) {
        this.screen = screen;
        this.home = home;
        this.backKey = BoundsUtil.createBackCommand(this);
        this.sendKey = BoundsUtil.createOkCommand(this);
        this.owner = owner;
        owner.setParentListener(this.buildSoftKeys());
    }
    
    /**
     * The text items, the button and the header font are dropped on every call and rebuilt by
     * onHidden. The input field survives unless dispose is true, so typed text is kept across
     * rebuilds.
     */
    protected final void onFocusChanged2(final boolean dispose) {
        this.titleText = null;
        this.footerText = null;
        this.bodyText = null;
        this.policyButton = null;
        PrivacyScreen.setHeaderFont(this.screen, null);
        if (dispose) {
            this.inputField = null;
            this.backKey = null;
            this.sendKey = null;
            this.home = null;
        }
    }
    
    protected final void onHidden() {
        PrivacyScreen.setHeaderFont(this.screen, BoundsUtil.createHeaderFont());
        this.titleText = new TextItem(UiStyles.wideWidth, PrivacyScreen.getHeaderFont(this.screen), Localizer.getString((short)124), (byte)0);
        this.titleText.setAnchor((short)4);
        this.bodyText = new TextItem(UiStyles.wideWidth, BoundsUtil.colorDark, Localizer.getString((short)125), (byte)0);
        this.bodyText.setAnchor((short)4);
        this.footerText = new TextItem(UiStyles.wideWidth, BoundsUtil.colorSilver, Localizer.getString((short)126), (byte)0);
        this.footerText.setAnchor((short)4);
        this.policyButton = WidgetFactory.getInstance().createIconButton((short)133, this);
        // The field is created only once and then reused across onHidden calls, keeping its
        // content.
        if (this.inputField == null) {
            this.inputField = ListIcons.getInstance().createItemByKey((short)127, this, 1, this.inputField);
        }
    }
    
    /**
     * Stacks the items top to bottom with placeBelow, then sizes the form, centres each item
     * horizontally and adds them as children.
     */
    public final void buildContent() {
        final int margin = Metrics.doubleHeight;
        this.titleText.remove(margin);
        BoundsUtil.placeBelow(this.bodyText, this.titleText, Metrics.quadHeight);
        BoundsUtil.placeBelow(this.inputField, this.bodyText, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.footerText, this.inputField, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.policyButton, this.footerText, Metrics.unitHeight);
        this.width = DisplayCanvas.getInstance().getWidth();
        // The height is at least the canvas height and tall enough for the button plus a double
        // margin. For example, a button with getIndex 400 and height 30, a margin of 10 and a 320
        // canvas give a height of 440.
        this.height = Math.max(BaseMidlet.displayCanvas.getHeight(), this.policyButton.getIndex() + this.policyButton.getHeight2() + Metrics.doubleHeight);
        BoundsUtil.centerHorizontally(this.titleText);
        BoundsUtil.centerHorizontally(this.bodyText);
        BoundsUtil.centerHorizontally((Positioned)this.inputField);
        BoundsUtil.centerHorizontally(this.footerText);
        BoundsUtil.centerHorizontally((Positioned)this.policyButton);
        this.addChild(this.titleText);
        this.addChild(this.bodyText);
        this.addChild((Layout)this.inputField);
        this.addChild(this.footerText);
        this.addChild((Layout)this.policyButton);
        this.setFocusFirst(this.inputField);
        // The input field takes focus first, and focus cycles only between it and the policy
        // button.
        this.setFocusRing(new Handle[] { this.inputField, this.policyButton });
        this.setFocusItem(this.inputField);
    }
    
    // The send key is only offered while the input field holds text.
    private Recorder buildSoftKeys() {
        if (this.hasInput()) {
            this.sendShown = true;
            return Recorder.simple(this.sendKey, this.backKey);
        }
        this.sendShown = false;
        return Recorder.simple(null, this.backKey);
    }
    
    public final void accept(final Object o) {
        // Uses equals rather than identity. Only the policy button is handled here, and it opens
        // the privacy page through Launcher2.
        if (o.equals(this.policyButton)) {
            Launcher2.getInstance().open("http://m.chatapp.example/about/privacy");
        }
    }
    
    public final void setFlag(final Part key, final byte code) {
        if (key == this.sendKey) {
            // hasInput is checked again, so an empty field never sends, even while the key is
            // still shown.
            if (this.hasInput()) {
                final HomeScreen2 home = this.home;
                final String text = this.inputField.getValue();
                home.dispatch(null, new PostCallback(text), new WakeCallback(), null, null, null, null, false, (byte)1, (byte)2);
            }
        }
        else if (key == this.backKey) {
            final HomeScreen2 home2 = this.home;
            Node.goBack();
        }
    }
    
    public final void setEntry(final Handle item, final int index) {
        if (item == this.inputField) {
            // The keys are rebuilt only when text presence and sendShown disagree. For example,
            // typing the first character adds send, and deleting the last character removes it.
            if (this.hasInput() && !this.sendShown) {
                this.owner.setParentListener(this.buildSoftKeys());
            }
            else if (!this.hasInput() && this.sendShown) {
                this.owner.setParentListener(this.buildSoftKeys());
            }
        }
    }
    
    private boolean hasInput() {
        // A null field, a null value and an empty string all count as no input.
        return this.inputField != null && this.inputField.getValue() != null && this.inputField.getValue().length() > 0;
    }
}
