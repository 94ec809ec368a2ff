/*
 * Shows the session user's edited phone number, a button that dispatches a LoadGameTask, an input
 * field with a submit button, and a cancel button. When host.fromStart is set, the constructor
 * stores the inverse of the session's phonenumberConfirmationCode through setPhoneConfirmed and
 * then calls close. A later onFocusChanged2(true) stores false and calls close again. Submit is
 * enabled only when the input text parses as an int. A press then dispatches a SaveNameTask with
 * that text. onHidden creates the widgets, buildContent lays them out, and onFocusChanged2(false)
 * keeps only the input.
 */
package unnamed;

public final class RegisterScreen extends Container implements Callback, ObjectSink
{
    private HomeScreen host;
    private LayoutAdapter titleLabel;
    private TextItem nameField;
    private TextItem passwordField;
    private View signupButton;
    private View submitButton;
    private View cancelButton;
    private AbstractListener emailInput;
    private int fieldWidth;
    private int fieldGap;
    
    public RegisterScreen(final HomeScreen host, final RegisterHostScreen registerHostScreen) {
        // For example, a 240-wide display gives 132 before scaleWidth. fieldGap is then a quarter
        // of the scaled value, computed by shifting right 2.
        this.fieldWidth = BoundsUtil.scaleWidth(BaseMidlet.displayCanvas.getWidth() * 11 / 20);
        this.fieldGap = this.fieldWidth >> 2;
        BaseMidlet.displayCanvas.getWidth();
        this.host = host;
        registerHostScreen.setParentListener(Recorder.empty());
        // The confirmation flag is written as the opposite of phonenumberConfirmationCode, so a
        // true code stores false.
        if (host.fromStart) {
            if (SessionManager.getInstance().session.phonenumberConfirmationCode) {
                SessionManager.getInstance().setPhoneConfirmed(false);
            }
            else {
                SessionManager.getInstance().setPhoneConfirmed(true);
            }
            SessionManager.getInstance().close();
        }
    }
    
    protected final void onHidden() {
        this.titleLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short)8));
        this.nameField = new TextItem(UiStyles.wideWidth + 10, this.host.scene, Localizer.getString((short)13), (byte)0);
        this.nameField.setAnchor((short)4);
        // The line's text is a formatted string that includes the user's edited phone number.
        this.passwordField = new TextItem(UiStyles.wideWidth, BoundsUtil.fontBold, Localizer.getFormattedString((short)16, SessionManager.getInstance().session.userLoggedInfo.getEditedPhoneNumber()), (byte)0);
        this.passwordField.setAnchor((short)4);
        this.signupButton = WidgetFactory.getInstance().createIconButton((short)28, this);
        this.cancelButton = WidgetFactory.getInstance().createIconButton((short)26, this);
        this.emailInput = ListIcons.getInstance().createItem(Localizer.getString((short)12), BoundsUtil.colorDefaultText, BoundsUtil.colorSecondary, (byte)0, this, UiStyles.columnWidth, 2, this.emailInput);
        this.submitButton = WidgetFactory.getInstance().createTextButton((short)40, this);
        // This must run after emailInput and submitButton are created, because refreshSubmitState
        // reads both.
        this.refreshSubmitState();
    }
    
    protected final void onFocusChanged2(final boolean b) {
        this.titleLabel = null;
        this.nameField = null;
        this.passwordField = null;
        this.cancelButton = null;
        this.submitButton = null;
        this.signupButton = null;
        if (b) {
            // fromStart is read before host is nulled just below. Swapping the order would
            // dereference null.
            if (this.host.fromStart) {
                SessionManager.getInstance().setPhoneConfirmed(false);
                SessionManager.getInstance().close();
            }
            this.emailInput = null;
            this.host = null;
        }
    }
    
    protected final void buildContent() {
        this.titleLabel.remove(Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.nameField, this.titleLabel, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.passwordField, this.nameField, Metrics.doubleHeight);
        BoundsUtil.placeBelow(this.signupButton, this.passwordField, Metrics.halfHeight);
        BoundsUtil.placeBelow(this.emailInput, this.signupButton, Metrics.tripleHeight);
        BoundsUtil.placeBelow(this.submitButton, this.emailInput, Metrics.doubleHeight);
        BoundsUtil.centerHorizontally(this.emailInput);
        BoundsUtil.centerHorizontally(this.submitButton);
        final int height = BaseMidlet.displayCanvas.getHeight();
        // cancelButton follows submitButton when submitButton's bottom, plus the cancel height and
        // quadHeight, exceeds the display height. Otherwise it sits doubleHeight above the bottom
        // edge. For example, a 320-high display with a 25-high cancel button gives it the position
        // 320-25-8=287 when doubleHeight is 8.
        if (this.submitButton.getHeight2() + this.submitButton.getIndex() + this.cancelButton.getHeight2() + Metrics.quadHeight > height) {
            BoundsUtil.placeBelow(this.cancelButton, this.submitButton, Metrics.doubleHeight);
        }
        else {
            this.cancelButton.remove(height - this.cancelButton.getHeight2() - Metrics.doubleHeight);
        }
        BoundsUtil.centerHorizontally(this.titleLabel);
        BoundsUtil.centerHorizontally(this.nameField);
        BoundsUtil.centerHorizontally(this.passwordField);
        BoundsUtil.centerHorizontally(this.signupButton);
        BoundsUtil.centerHorizontally(this.cancelButton);
        this.width = BaseMidlet.displayCanvas.getWidth();
        this.height = Math.max(height, this.cancelButton.getIndex() + this.cancelButton.getHeight2() + Metrics.doubleHeight);
        this.addChild(this.titleLabel);
        this.addChild(this.nameField);
        this.addChild(this.passwordField);
        this.addChild(this.signupButton);
        this.addChild(this.emailInput);
        this.addChild(this.submitButton);
        this.addChild(this.cancelButton);
        // The title and the text lines are not focusable. Focus starts on submit.
        this.setFocusRing(new Handle[] { this.signupButton, this.emailInput, this.submitButton, this.cancelButton });
        this.setFocusItem(this.submitButton);
    }
    
    public final void setFlag(final Part node, final byte b) {
    }
    
    public final void accept(final Object o) {
        if (o.equals(this.submitButton)) {
            final String value;
            // This check only requires non-empty text. The numeric test lives in
            // refreshSubmitState, which controls whether the button is enabled.
            if ((value = this.emailInput.getValue()) != null && value.length() > 0) {
                final ResumeFinishListener resumeFinishListener = new ResumeFinishListener(this.host);
                final SaveNameTask task = new SaveNameTask(this.host, value);
                this.host.dispatch(null, task, new NullListener(), resumeFinishListener, null, null, null, false, (byte)0, (byte)2);
            }
        }
        else if (o.equals(this.signupButton)) {
            // The game load is dispatched only when the session user has both an edited phone
            // number and a verification country code.
            if (SessionManager.getInstance().session.userLoggedInfo.getEditedPhoneNumber() != null && SessionManager.getInstance().session.userLoggedInfo.getVerificationPhoneCountryCode() != null) {
                this.host.dispatch(null, new LoadGameTask(), null, null, new MenuEventListener(this.host), null, null, true, (byte)0, (byte)2);
            }
        }
        else if (o.equals(this.cancelButton)) {
            // From the start, cancel finishes login through the host. Otherwise it goes back.
            if (this.host.fromStart) {
                this.host.finishLogin();
            }
            else {
                Node.goBack();
            }
        }
    }
    
    public final void setEntry(final Handle focusable, final int n) {
        if (focusable == this.emailInput) {
            this.refreshSubmitState();
        }
    }
    
    private void refreshSubmitState() {
        // Text such as "1234" or "-5" enables submit. Text such as "12a", or a number beyond int
        // range like "9999999999", makes parseInt throw, so the method falls through to disable
        // the button. Empty or null input is disabled too.
        if (this.emailInput.getValue() != null && this.emailInput.getValue().length() > 0) {
            try {
                Integer.parseInt(this.emailInput.getValue());
                this.submitButton.setDisabled(false);
                return;
            }
            catch (Exception ex) {}
        }
        this.submitButton.setDisabled(true);
    }
}
