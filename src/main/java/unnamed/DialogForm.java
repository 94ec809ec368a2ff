/*
 * Shows a full-width prompt built from a ZeroRatingMegaphoneModel: a wrapped bold title, a
 * message, a link button and a second button, drawn over a shadow-colored block. onHidden creates
 * the widgets and fixes the form's size, and buildContent places and adds them and sets focus, so
 * onHidden has to run first. Presses arrive through accept: the link button opens the model's URL,
 * and the other button sets wifiOnly on the current session, closes it and asks the listener to
 * refresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogForm extends Container
		implements ObjectSink {
	private TextLabel headerLabel;
	private TextItem messageLabel;
	private View okButton;
	private View cancelButton;
	private ZeroRatingMegaphoneModel source;
	private Drawable icon;
	private LibraryForm listener;

	public DialogForm(ZeroRatingMegaphoneModel paramString) {
		this.source = paramString;
	}

	public final void setListener(LibraryForm paramTopBar) {
		this.listener = paramTopBar;
	}

	/**
	 * Drops the widget references so onHidden must rebuild them; a true argument also releases the
	 * model and listener, after which the form cannot be rebuilt.
	 */
	protected final void onFocusChanged2(boolean paramBoolean) {
		this.headerLabel = null;
		this.messageLabel = null;
		this.okButton = null;
		this.cancelButton = null;
		if (paramBoolean) {
			this.source = null;
			this.listener = null;
		}
	}

	public final void accept(Object sourceModel) {
		if (sourceModel == this.okButton) {
			Launcher2.getInstance().open(this.source.getLinkUrl());
		} else if (sourceModel == this.cancelButton) {
			// The flag is written on the current session object before close() runs; the listener
			// is told afterwards, and a missing listener is skipped.
			SessionManager.getInstance().session.settingsModel.wifiOnly = true;
			SessionManager.getInstance().close();
			if (this.listener != null)
				this.listener.onRefresh();
		}
	}

	protected final void onHidden() {
		this.headerLabel = new TextLabel(this.source.getTitle(), BoundsUtil.fontBold);
		this.headerLabel.setLines(BaseMidlet.displayCanvas.getWidth() - Metrics.quadWidth);
		this.headerLabel.markDirty();
		this.messageLabel = new TextItem(BaseMidlet.displayCanvas.getWidth() - Metrics.quadWidth, BoundsUtil.fontBold);
		this.messageLabel.setText(this.source.getMessage());
		this.messageLabel.markForRelayout();
		this.okButton = WidgetFactory.getInstance().createTextItem(this.source.getLinkText(), BoundsUtil.fontBold, BoundsUtil.fontBold, BoundsUtil.colorDark, (byte) 10, this, 0, 0, 0, 0);
		this.cancelButton = WidgetFactory.getInstance().createPairItem((short) 13, (short) 13, (short) 13, this);
		// Height stacks the title, link button and message plus Metrics.quadHeight of spacing; the
		// second button is not counted because buildContent puts it on the title's row.
		this.height = this.headerLabel.getHeight2() + this.okButton.getHeight2() + this.messageLabel.getHeight2() + Metrics.quadHeight;
		this.width = BaseMidlet.displayCanvas.getWidth();
		this.icon = SpriteFactory.createColorBlock(ColorScheme.colorShadow, getWidth2(), getHeight2());
	}

	protected final void buildContent() {
		// Title and second button share the top offset Metrics.unitHeight, with the second button
		// right-aligned and a Metrics.unitWidth margin; message and link button are then stacked
		// with placeBelow, each below the one placed before it.
		this.headerLabel.setCapacity(getDepth() + Metrics.doubleWidth);
		this.headerLabel.remove(Metrics.unitHeight);
		BoundsUtil.placeBelow(this.messageLabel, this.headerLabel, Metrics.unitHeight);
		BoundsUtil.placeBelow(this.okButton, this.messageLabel, Metrics.unitHeight);
		this.cancelButton.setCapacity(this.width - this.cancelButton.getWidth2() - Metrics.unitWidth);
		this.cancelButton.remove(Metrics.unitHeight);
		addChild(this.headerLabel);
		addChild(this.messageLabel);
		addChild(this.okButton);
		addChild(this.cancelButton);
		Handle[] arrayOfWidget = new Handle[2];
		arrayOfWidget[0] = this.cancelButton;
		arrayOfWidget[1] = this.okButton;
		setFocusRing(arrayOfWidget);
		setFocusItem(this.okButton);
	}

	public final void draw(Graphics paramGraphics) {
		// The background is painted before super.draw so the children appear on top of it.
		this.icon.draw(getDepth(), getIndex(), paramGraphics);
		super.draw(paramGraphics);
	}
}
