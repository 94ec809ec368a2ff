/*
 * Asks for a numeric code and passes it, with the session email, to the home screen's login.
 * Creating it clears the picker container's commands, sets login approval from the session flag
 * and closes the session manager, and a full release resets approval to false and closes again.
 * onHidden makes the widgets, buildContent stacks and centres them, and fireClick keeps the ok
 * button disabled until the field parses as an int.
 */
package unnamed;

public final class NumberInputForm extends Container implements Callback, ObjectSink {
    private LayoutAdapter headerLabel;
    private TextItem callButton;
    private TextItem saveButton;
    private AbstractListener numberField;
    private View okButton;
    private HomeScreen owner4;  

    public NumberInputForm(HomeScreen homeNavigator, ContactPickerContainer pickerContainer) {
        owner4 = homeNavigator;

        pickerContainer.setParentListener(Recorder.empty());

        // Approval is set to the opposite of the session flag: a true flag gives false, a false
        // flag gives true.
        if (SessionManager.getInstance().session.loginApprovalConfirmationCode) {
            SessionManager.getInstance().setLoginApproved(false);
        } else {
            SessionManager.getInstance().setLoginApproved(true);
        }

        SessionManager.getInstance().close();
    }

    protected final void onHidden() {
        headerLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short) 5));

        callButton = new TextItem(UiStyles.wideWidth, owner4.scene, Localizer.getString((short) 15), (byte) 0);
        callButton.setAnchor((short) 4);
        saveButton = new TextItem(UiStyles.wideWidth, BoundsUtil.fontBold, Localizer.getString((short) 11), (byte) 0);
        saveButton.setAnchor((short) 4);

        // The field is created only once, so typed digits survive rebuilds, while the labels and
        // ok button are recreated each time.
        if (numberField == null) {
            numberField = ListIcons.getInstance().createItemByKey((short) 10, this, 2, numberField);
        }

        okButton = WidgetFactory.getInstance().createTextButton((short) 39, this);

        // Runs last because it needs both numberField and okButton to exist.
        fireClick();
    }

    protected final void onFocusChanged2(boolean releainMain) {

        callButton = null;
        saveButton = null;
        okButton = null;
        headerLabel = null;
        if (releainMain) {
            SessionManager.getInstance().setLoginApproved(false);
            SessionManager.getInstance().close();
            numberField = null;
        }
    }

    protected final void buildContent() {
        int y = 0;
        y = Metrics.doubleHeight;
        headerLabel.remove(y);

        // Each widget is placed below the previous one, so this order sets the vertical stack.
        BoundsUtil.placeBelow(callButton, headerLabel, Metrics.doubleHeight);
        BoundsUtil.placeBelow(saveButton, callButton, Metrics.doubleHeight);

        BoundsUtil.placeBelow(numberField, saveButton, Metrics.quadHeight);
        BoundsUtil.placeBelow(okButton, numberField, Metrics.unitHeight);

        BoundsUtil.centerHorizontally((Positioned) numberField);
        BoundsUtil.centerHorizontally((Positioned) okButton);

        super.width = BaseMidlet.displayCanvas.getWidth();

        // The height is at least the display height, or more to fit the ok button: a button bottom
        // of 340 with a display height of 320 gives 340 plus doubleHeight.
        super.height = Math.max(BaseMidlet.displayCanvas.getHeight(), okButton.getIndex() + okButton.getHeight2() + Metrics.doubleHeight);

        BoundsUtil.centerHorizontally(headerLabel);
        BoundsUtil.centerHorizontally(callButton);
        BoundsUtil.centerHorizontally(saveButton);

        setFocusRing(new Handle[]{numberField, okButton});
        focusItem(okButton);

        addChild(headerLabel);
        addChild(callButton);
        addChild(saveButton);

        addChild((Layout) numberField);
        addChild((Layout) okButton);
    }

    public final void setFlag(Part notifyComponent, byte type) {
    }

    public final void accept(Object userAction) {
        String inputNumber;
        if (userAction == okButton) {
            // collect number
            inputNumber = numberField.getValue();
            // Empty or null input is ignored, so login only runs with some digits.
            if (inputNumber != null && inputNumber.length() > 0) {
                owner4.login(SessionManager.getInstance().session.email, inputNumber);
            }
        }
    }

    public final void setEntry(Handle field, int info) {

        if (field == numberField) {
            fireClick();
        }
    }

    // enables the ok button only for numeric input
    private void fireClick() {
        if (numberField.getValue() != null && numberField.getValue().length() > 0) {
            try {
                // parseInt accepts a leading minus, so "-5" enables the button, while "3000000000"
                // is beyond int range, throws and leaves it disabled.
                Integer.parseInt(numberField.getValue());
                okButton.setDisabled(false);
                return;
            } catch (Exception e) {
            }
        }

        okButton.setDisabled(true);
    }
}
