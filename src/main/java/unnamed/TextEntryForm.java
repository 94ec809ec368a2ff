/*
 * Form for entering a name and choosing an id, then submitting both as a contact lookup. onHidden
 * creates the labels and, once each, the name field and picker button. buildContent lays them out,
 * so it must run after onHidden. createSaveCommand rebuilds the parent's soft-key pair whenever
 * the name switches between empty and non-empty, and hasInput remembers which pair is showing. The
 * picker button pushes a ContactPickerForm, and setSelectedId writes the chosen id into settings
 * and onto the button.
 */
package unnamed;

public final class TextEntryForm extends Container implements Callback,
		ObjectSink {

	private ContactSelectScreen settings;

	private LayoutAdapter titleLabel;

	private TextItem bodyForm;

	private TextItem footerForm;

	private AbstractListener nameField;

	private Part okCommand;

	private Part saveCommand;

	/**
	 * True while the save command is offered; setEntry compares it with hasValidInput to detect
	 * transitions.
	 */
	private boolean hasInput;

	private Container parent;

	private View actionButton;

	private final ContactListView host;

	public TextEntryForm(ContactListView host, ContactSelectScreen settings,
			Container parent) {
		this.host = host;
		this.settings = settings;
		this.okCommand = BoundsUtil.createBackCommand(this);
		this.saveCommand = BoundsUtil.createOkCommand(this);
		this.parent = parent;
		// Both commands exist before this call because createSaveCommand reads them. nameField is
		// still null here, so the first pair holds only okCommand.
		parent.setParentListener(createSaveCommand());
	}

	/**
	 * Labels and the host selection are always dropped. The field, commands and button are
	 * released only when the flag is true, so otherwise onHidden reuses them.
	 */
	protected final void onFocusChanged2(boolean npWidget) {
		titleLabel = null;
		bodyForm = null;
		footerForm = null;
		ContactListView.setSelection(host, null);
		if (npWidget) {
			nameField = null;
			okCommand = null;
			saveCommand = null;
			actionButton = null;
		}
	}

	protected final void onHidden() {
		ContactListView.setSelection(host, BoundsUtil.createHeaderFont());
		titleLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short) 27));
		bodyForm = new TextItem(UiStyles.wideWidth, ContactListView.getSelection(host), Localizer
				.getString((short) 3), (byte) 0);
		bodyForm.setAnchor((short) 4);
		footerForm = new TextItem(UiStyles.wideWidth, BoundsUtil.colorDefaultText, Localizer
				.getString((short) 2), (byte) 0);
		footerForm.setAnchor((short) 4);
		// Created only while absent, so typed text survives a hide; a stored name is copied in on
		// creation.
		if (nameField == null) {
			nameField = ListIcons.getInstance().createItem(Localizer.getString((short) 58),
					BoundsUtil.colorDefaultText, BoundsUtil.colorSecondary, (byte) 1, this,
					BaseMidlet.displayCanvas.getWidth() * 6 / 10, 6, nameField);
			if (settings.selectedName != null
					&& settings.selectedName.length() > 0) {
				nameField.accept(settings.selectedName);
			}
		}
		if (actionButton == null) {
			// Both sizes subtract the field width plus a fraction of the screen. With a 240-pixel
			// screen and a field reporting 144, the first is 240-(144+60)=36 and the second
			// 240-(144+48)=48.
			actionButton = WidgetFactory.getInstance().createTextItem("",
					BoundsUtil.colorSecondary, BoundsUtil.colorSecondary, BoundsUtil.colorSecondary, (byte) 7, this,
					BaseMidlet.displayCanvas.getWidth()
							- (nameField.getWidth2() + (BaseMidlet.displayCanvas.getWidth() / 4)),
					nameField.getHeight2(), BaseMidlet.displayCanvas.getWidth()
							- (nameField.getWidth2() + (BaseMidlet.displayCanvas.getWidth() / 5)),
					nameField.getHeight2());
			actionButton.disableAlphaHitTest();
			if (settings.selectedId != null
					&& settings.selectedId.length() > 0) {
				setSelectedId(settings.selectedId);
			}
		}
	}

	public final void buildContent() {
		final int spacing = Metrics.doubleHeight;
		titleLabel.remove((spacing));
		BoundsUtil.placeBelow(bodyForm, titleLabel,
				Metrics.doubleHeight);
		BoundsUtil.placeBelow(nameField, bodyForm, (spacing));
		BoundsUtil.placeBelow(actionButton, bodyForm,
				Metrics.doubleHeight);
		BoundsUtil.placeBelow(footerForm, nameField,
				Metrics.doubleHeight);
		// Height is at least the screen height, growing to cover the button. With a 320 screen,
		// button index 300, height 30 and margin 20, it becomes 350.
		this.width = DisplayCanvas.getInstance().getWidth();
		this.height = Math.max(BaseMidlet.displayCanvas.getHeight(),
				(actionButton.getIndex() + actionButton.getHeight2() + Metrics.doubleHeight));
		BoundsUtil.centerHorizontally(titleLabel);
		BoundsUtil.centerHorizontally(bodyForm);
		final int offset = BaseMidlet.displayCanvas.getWidth() / 10;
		actionButton.setCapacity(offset);
		BoundsUtil.placeRight(nameField, actionButton);
		BoundsUtil.centerHorizontally(footerForm);
		addChild(titleLabel);
		addChild(bodyForm);
		this.addChild((Layout) nameField);
		addChild(footerForm);
		this.addChild((Layout) actionButton);
		// The focus chain lists the button first, but initial focus goes to the name field.
		this.setFocusChain(new Handle[] { actionButton,
				nameField });
		this.setFocusItem(nameField);
	}

	private Recorder createSaveCommand() {
		// Save is offered only with a non-empty name; okCommand is always the second entry.
		if (hasValidInput()) {
			this.hasInput = true;
			return Recorder.simple(this.saveCommand,
					this.okCommand);
		} else {
			this.hasInput = false;
			return Recorder.simple(null,
					this.okCommand);
		}
	}

	/**
	 * Reacts only to the picker button. It keeps the current name in settings, creates the loader
	 * once and shares it there, then pushes a picker over its entries.
	 */
	public final void accept(Object o) {
		if (o == actionButton) {
			this.settings.selectedName = nameField.getValue();
			final ContactSelectScreen screen = this.settings;
			if (screen.contactStore == null) {
				screen.contactStore = new CountryLoader();
			}
			screen.pushScreen((Entity) new ContactPickerForm(screen,
					screen.contactStore.getEntries()));
		}
	}

	/**
	 * Save checks the name again, stores it, and reads the id text from the button's normal label.
	 * It then enqueues a lookup whose outcome goes to ContactActionHandler.
	 */
	public final void setFlag(Part node, byte arg1) {
		if (node == this.saveCommand) {
			if (hasValidInput()) {
				final ContactSelectScreen screen = this.settings;
				final String name = nameField.getValue();
				final String text = ((TextLabel) (actionButton.getNormalOverlay()))
						.getText();
				final String value = name;
				final ContactSelectScreen owner = screen;
				screen.selectedName = value;
				owner.enqueueWithResult(new ContactLookupTask(owner,
						value, text),
						new ContactActionHandler(owner),
						null, null, false, false, (byte) 0);
			}
		} else if (node == this.okCommand) {
			Node.goBack();
		}
	}

	/**
	 * Soft keys are rebuilt only on an empty/non-empty transition of the name; other edits keep
	 * the current pair.
	 */
	public final void setEntry(final Handle widget, int arg3) {
		if (widget == this.nameField) {
			if (hasValidInput() && !hasInput) {
				this.parent.setParentListener(createSaveCommand());
			} else if (!hasValidInput() && hasInput) {
				this.parent.setParentListener(createSaveCommand());
			}
		}
	}

	/**
	 * A null field, null value or empty string all count as no input.
	 */
	private boolean hasValidInput() {
		if (nameField != null && nameField.getValue() != null
				&& nameField.getValue().length() > 0) {
			return true;
		}
		return false;
	}

	public final void setSelectedId(final String s) {
		// A null id is ignored, leaving the stored id and labels unchanged.
		if (s == null) {
			return;
		}
		this.settings.selectedId = s;
		((TextLabel) this.actionButton.getNormalOverlay()).setText(s);
		((TextLabel) this.actionButton.getFocusedOverlay()).setText(s);
		try {
			// there is no third overlay to label; the failing call is ignored
			((TextLabel) null).setText(s);
		} catch (Exception ex) {
		}
	}
}
