package unnamed;

public final class NumberInputForm extends Form2 implements Callback, Listener {
    private LayoutAdapter headerLabel;
    private TextItem callButton;
    private TextItem saveButton;
    private AbstractListener numberField;
    private View okButton;
    private HomeScreen owner4;  

    public NumberInputForm(HomeScreen homeNavigator, ContactPickerContainer pickerContainer) {
        owner4 = homeNavigator;

        pickerContainer.setCommands(Recorder.empty());

        if (AppContext.getInstance().session.pendingLogin) {
            AppContext.getInstance().setLoginApproved(false);
        } else {
            AppContext.getInstance().setLoginApproved(true);
        }

        AppContext.getInstance().close();
    }

    protected final void createContent() {
        headerLabel = new LayoutAdapter(Dispatcher2.getImageSprite((short) 5));

        callButton = new TextItem(Constants.wideWidth, owner4.scene, LocaleInfo.getString((short) 15), (byte) 0);
        callButton.setAnchor((short) 4);
        saveButton = new TextItem(Constants.wideWidth, ApiConfig.captionStyle, LocaleInfo.getString((short) 11), (byte) 0);
        saveButton.setAnchor((short) 4);

        if (numberField == null) {
            numberField = ListIcons.getInstance().createItemByKey((short) 10, this, 2, numberField);
        }

        okButton = WidgetFactory.getInstance().createTextButton((short) 39, this);

        fireClick();
    }

    protected final void release(boolean releainMain) {

        callButton = null;
        saveButton = null;
        okButton = null;
        headerLabel = null;
        if (releainMain) {
            AppContext.getInstance().setLoginApproved(false);
            AppContext.getInstance().close();
            numberField = null;
        }
    }

    protected final void layout() {
        int y = 0;
        y = LayoutMetrics.doubleHeight;
        headerLabel.setTop(y);

        ApiConfig.placeBelow(callButton, headerLabel, LayoutMetrics.doubleHeight);
        ApiConfig.placeBelow(saveButton, callButton, LayoutMetrics.doubleHeight);

        ApiConfig.placeBelow(numberField, saveButton, LayoutMetrics.quadHeight);
        ApiConfig.placeBelow(okButton, numberField, LayoutMetrics.unitHeight);

        ApiConfig.center((Bounds) numberField);
        ApiConfig.center((Bounds) okButton);

        super.width = App.displayCanvas.getWidth();

        super.height = Math.max(App.displayCanvas.getHeight(), okButton.getTop() + okButton.getHeight2() + LayoutMetrics.doubleHeight);

        ApiConfig.center(headerLabel);
        ApiConfig.center(callButton);
        ApiConfig.center(saveButton);

        setFocusRing(new Handle[]{numberField, okButton});
        focusItem(okButton);

        addItem(headerLabel);
        addItem(callButton);
        addItem(saveButton);

        addItem((Layout) numberField);
        addItem((Layout) okButton);
    }

    public final void onCommand(Part notifyComponent, byte type) {
    }

    public final void accept(Object userAction) {
        String inputNumber;
        if (userAction == okButton) {
            // collect number
            inputNumber = numberField.getText();
            if (inputNumber != null && inputNumber.length() > 0) {
                owner4.login(AppContext.getInstance().session.countryCode, inputNumber);
            }
        }
    }

    public final void onInputChanged(Handle field, int info) {

        if (field == numberField) {
            fireClick();
        }
    }

    // enables the ok button only for numeric input
    private void fireClick() {
        if (numberField.getText() != null && numberField.getText().length() > 0) {
            try {
                Integer.parseInt(numberField.getText());
                okButton.setDisabled(false);
                return;
            } catch (Exception e) {
            }
        }

        okButton.setDisabled(true);
    }
}
