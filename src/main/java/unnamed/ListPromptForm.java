/*
 * Shows a one-row bar for a list of users: a text button naming the first user and how many others
 * there are, and a second button at the right. onHidden builds both buttons and sizes the bar, and
 * buildContent places them, so onHidden must come first. The text button opens a
 * SelectionListScreen over the same list; the other starts SyncedUsers.saveAsync and asks the
 * listener to clear its photo.
 */
package unnamed;

public final class ListPromptForm extends Container implements ObjectSink {
	private View detailsButton;
	private View okButton;
	private ObjectList items;
	private ContactPickerScreen listener;

	public ListPromptForm(ObjectList paramArrayList, ContactPickerScreen paramConversationListForm) {
		this.items = paramArrayList;
		this.listener = paramConversationListForm;
	}

	protected final void onFocusChanged2(boolean paramBoolean) {
		this.detailsButton = null;
		this.okButton = null;
	}

	public final void accept(Object paramObject) {
		if (paramObject == this.okButton) {
			new SyncedUsers().saveAsync();
			if (this.listener != null)
				this.listener.clearPhoto();
		}
		else if (paramObject == this.detailsButton) {
			SelectionListScreen localInviteListModel = new SelectionListScreen(this.items);
			BaseMidlet.displayCanvas.pushScreen(localInviteListModel);
		}
	}

	protected final void onHidden() {
		this.okButton = WidgetFactory.getInstance().createPairItem((short) 92, (short) 93, (short) 93, this);
		// The message id follows the count: 152 with just the name for one user, 153 with the name
		// and "1" for two, 154 with the name and the number of others otherwise, e.g. "4" for five
		// users. The list must not be empty, since item 0 is read in every branch.
		if (this.items.size() == 1)
			this.detailsButton = WidgetFactory.getInstance().createTextItem(Localizer.getFormattedString((short) 152, ((UserModel) this.items.get(0)).getDisplayName()), this, BaseMidlet.displayCanvas.getWidth() - this.okButton.getWidth2() - Metrics.doubleHeight);
		else if (this.items.size() == 2) {
			this.detailsButton = WidgetFactory.getInstance().createTextItem(Localizer.getFormattedString((short) 153, new String[]{((UserModel) this.items.get(0)).getDisplayName(), "1"}), this, BaseMidlet.displayCanvas.getWidth() - this.okButton.getWidth2() - Metrics.doubleHeight);
		} else {
			this.detailsButton = WidgetFactory.getInstance().createTextItem(Localizer.getFormattedString((short) 154, new String[]{((UserModel) this.items.get(0)).getDisplayName(), this.items.size() - 1 + ""}), this, BaseMidlet.displayCanvas.getWidth() - this.okButton.getWidth2() - Metrics.doubleHeight);
		}
		this.height = Math.max(this.detailsButton.getHeight2(), this.okButton.getHeight2());
		this.width = BaseMidlet.displayCanvas.getWidth();
	}

	protected final void buildContent() {
		this.detailsButton.setCapacity(0);
		// Centers the text button vertically: a bar 40 high and a button 30 high give 20 - 15 = 5.
		this.detailsButton.remove((this.height >> 1) - (this.detailsButton.getHeight2() >> 1));
		this.okButton.setCapacity(this.width - this.okButton.getWidth2() - Metrics.unitHeight);
		this.okButton.remove(0);
		addChild(this.detailsButton);
		addChild(this.okButton);
		Handle[] arrayOfWidget = new Handle[2];
		arrayOfWidget[0] = this.detailsButton;
		arrayOfWidget[1] = this.okButton;
		// Focus moves between the text button and the second button and starts on the text button.
		setFocusChain(arrayOfWidget);
		setFocusItem(this.detailsButton);
	}
}
