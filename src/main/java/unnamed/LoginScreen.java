/*
 * Builds a login form with text lines from configureFields, one input field with a country-code
 * picker beside it, a login button and a back button. configureFields must run before
 * buildContent, because buildContent places usernameField and passwordField unguarded. setPrefill
 * supplies an input value and a country code. onHidden uses the prefilled value only on its first
 * run, and uses the stored code whenever it is non-empty. The login button is enabled only while
 * the input holds text. A press then dispatches a SaveLoginTask carrying the input value and the
 * picker's text.
 */
package unnamed;

public final class LoginScreen extends Container implements Callback, ObjectSink {
	private HomeScreen host;
	private LayoutAdapter  titleLabel;
	private TextItem    usernameField;
	private TextItem    passwordField;
	private TextItem    extraField;
	private AbstractListener inputField;
	private View countryPicker;
	private View loginButton;
	private View backButton;
	private String prefilledEmail;
	private String countryCode;
	private boolean initialized2;

	public LoginScreen(HomeScreen host, SettingsForm settingsForm) {
		this.host = host;
		settingsForm.setParentListener(Recorder.empty());
	}

	public final void configureFields(String s) {
		// The first two parts always become text lines. A third part becomes extraField only when
		// there are exactly three parts, so "A;B;C" adds it while "A;B" and "A;B;C;D" leave it
		// null.
		String[] ss = TextParser.splitWords(s, ";");
		usernameField = new TextItem(UiStyles.wideWidth, host.scene, ss[0],
				(byte) 0);
		usernameField.setAnchor((short) 4);
		passwordField = new TextItem(UiStyles.wideWidth, BoundsUtil.fontBold,
				ss[1], (byte) 0);
		passwordField.setAnchor((short) 4);
		if (ss.length == 3) {
			extraField = new TextItem(UiStyles.columnWidth, BoundsUtil.colorPrimary,
					ss[2], (byte) 0);
			extraField.setAnchor((short) 4);
		}
	}

	public final void setPrefill(String prefilledEmail, String countryCode) {
		this.prefilledEmail = prefilledEmail;
		this.countryCode = countryCode;
	}

	@Override
	protected final void onHidden() {
		titleLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short) 7));
		loginButton = WidgetFactory.getInstance().createTextButton((short) 40,
				this);
		// The input is 6/10 of the display width, for example 144 on a 240-wide display.
		inputField = ListIcons.getInstance().createItem(
				Localizer.getString((short) 58), BoundsUtil.colorDefaultText, BoundsUtil.colorSecondary,
				(byte) 1, this, BaseMidlet.displayCanvas.getWidth() * 6 / 10, 6,
				inputField);
		// The first run applies the prefilled value. Later runs derive the button state from
		// whatever the kept input now holds.
		if (!initialized2) {
			if (prefilledEmail != null && prefilledEmail.length() > 0) {
				inputField.accept(prefilledEmail);
				loginButton.setDisabled(false);
			} else {
				if (loginButton != null) {
					loginButton.setDisabled(true);
				}
			}
			initialized2 = true;
		} else if (inputField.getValue().length() > 0) {
			loginButton.setDisabled(false);
		} else {
			loginButton.setDisabled(true);
		}
		// Both width arguments subtract the input's width and a share of the display from the
		// display width. With a 240-wide display and a 144-wide input, they come to
		// 240-(144+60)=36 and 240-(144+48)=48.
		countryPicker = WidgetFactory.getInstance().createTextItem("",
				BoundsUtil.colorSecondary, BoundsUtil.colorSecondary, BoundsUtil.colorSecondary, (byte) 7, this,
				BaseMidlet.displayCanvas.getWidth()
						- (inputField.getWidth2() + BaseMidlet.displayCanvas
								.getWidth() / 4),
				inputField.getHeight2(),
				BaseMidlet.displayCanvas.getWidth()
						- (inputField.getWidth2() + BaseMidlet.displayCanvas
								.getWidth() / 5), inputField.getHeight2());
		countryPicker.disableAlphaHitTest();
		// If no code was supplied, the picker shows "US".
		if (countryCode != null && countryCode.length() > 0) {
			setCountryCode(countryCode);
		} else {
			setCountryCode("US");
		}
		backButton = WidgetFactory.getInstance().createIconButton((short) 26,
				this);
	}

	@Override
	protected final void onFocusChanged2(boolean z) {
		// With false, the input, picker, text lines and prefill data survive, so the next onHidden
		// sees the typed value. initialized2 is never cleared, so the prefill is not applied
		// again.
		titleLabel = null;
		loginButton = null;
		backButton = null;
		if (z) {
			usernameField = null;
			inputField = null;
			countryPicker = null;
			passwordField = null;
			extraField = null;
			countryCode = null;
			prefilledEmail = null;
			host = null;
		}
	}

	@Override
	protected final void buildContent() {
		titleLabel.remove(Metrics.doubleHeight);
		BoundsUtil.placeBelow(usernameField, titleLabel, Metrics.doubleHeight);
		BoundsUtil
				.placeBelow(passwordField, usernameField, Metrics.doubleHeight);
		// The input and the picker both go below the lowest text line, either extraField or
		// passwordField.
		if (extraField != null) {
			BoundsUtil.placeBelow(extraField, passwordField,
					Metrics.doubleHeight);
			BoundsUtil.placeBelow(inputField, extraField, Metrics.doubleHeight);
			BoundsUtil.placeBelow(countryPicker, extraField,
					Metrics.doubleHeight);
		} else {
			BoundsUtil.placeBelow(inputField, passwordField,
					Metrics.doubleHeight);
			BoundsUtil.placeBelow(countryPicker, passwordField,
					Metrics.doubleHeight);
		}
		BoundsUtil.placeBelow(loginButton, inputField, Metrics.unitHeight);
		// Unlike the sibling screens, this test uses the container's own getHeight2 and not the
		// display height. The back button is placed using the display height either way.
		if (loginButton.getHeight2() + loginButton.getIndex()
				+ backButton.getHeight2() + Metrics.quadHeight > getHeight2()) {
			BoundsUtil
					.placeBelow(backButton, loginButton, Metrics.doubleHeight);
		} else {
			backButton.remove(BaseMidlet.displayCanvas.getHeight()
					- backButton.getHeight2() - Metrics.doubleHeight);
		}
		BoundsUtil.centerHorizontally(titleLabel);
		BoundsUtil.centerHorizontally(usernameField);
		BoundsUtil.centerHorizontally(passwordField);
		if (extraField != null) {
			BoundsUtil.centerHorizontally(extraField);
		}
		countryPicker.setCapacity(BaseMidlet.displayCanvas.getWidth() / 10);
		BoundsUtil.placeRight(inputField, countryPicker);
		BoundsUtil.centerHorizontally(loginButton);
		BoundsUtil.centerHorizontally(backButton);
		width = BaseMidlet.displayCanvas.getWidth();
		height = Math.max(BaseMidlet.displayCanvas.getHeight(),
				backButton.getIndex() + backButton.getHeight2()
						+ Metrics.doubleHeight);
		// The picker and the input share the first row. The login and back buttons fill both
		// columns of their rows, so moving down from either column reaches them. Focus starts on
		// the back button.
		setFocusGrid(new Handle[][] { { countryPicker, inputField },
				{ loginButton, loginButton }, { backButton, backButton } });
		setFocusItem(backButton);
		addChild(titleLabel);
		addChild(usernameField);
		addChild(passwordField);
		addChild(inputField);
		addChild(loginButton);
		addChild(backButton);
		addChild(countryPicker);
		if (extraField != null) {
			addChild(extraField);
		}
	}

	public final void setFlag(Part node, byte flag) {
	}

	public final void accept(Object obj) {
		if (obj.equals(loginButton)) {
			String username = inputField.getValue();
			String country = ((TextLabel) countryPicker.getNormalOverlay())
					.getText();
			// The press is ignored if either the input or the picker text is null or empty.
			if (username == null || username.length() <= 0 || country == null
					|| country.length() <= 0) {
				return;
			}
			host.dispatch(null, new SaveLoginTask(username, country), null,
					new ResumeListener(host), new GameEventListener(host),
					null, null, true, (byte) 0, (byte) 2);
		} else if (obj.equals(backButton)) {
			// When the host came from the start, a confirmation dialog is shown, and
			// ExitConfirmListener calls finishLogin when the dialog reports code 1. Otherwise the
			// screen simply goes back.
			if (host.fromStart) {
				Callback action = new ExitConfirmListener(this);
				String title = Localizer.getString((short) 118);
				String body = Localizer.getString((short) 119);
				BoundsUtil.showConfirmDialog(title, body, action);
			} else {
				Node.goBack();
			}
		} else if (obj == countryPicker) {
			host.showRecords();
		}
	}

	public final void setCountryCode(String countryCode) {
		// A null code keeps the previous code and the picker text unchanged.
		if (countryCode == null) {
			return;
		}
		this.countryCode = countryCode;
		((TextLabel) this.countryPicker.getNormalOverlay())
				.setText(countryCode);
		((TextLabel) this.countryPicker.getFocusedOverlay())
				.setText(countryCode);
		// Always throws; the exception is ignored.
		try {
			View picker = this.countryPicker;
			((TextLabel) null).setText(countryCode);
		} catch (Exception exception) {
		}
	}

	public final void setEntry(Handle focusable, int direction) {
		// Only changes to the input field affect the login button.
		if (focusable == inputField) {
			if (inputField.getValue() != null
					&& inputField.getValue().length() > 0) {
				loginButton.setDisabled(false);
			} else {
				loginButton.setDisabled(true);
			}
		}
	}

	/**
	 * Static accessor for the private host, used by ExitConfirmListener.
	 */
	static HomeScreen getHost(LoginScreen loginScreen) {
		return loginScreen.host;
	}

}
