/*
 * Screen for a conversation's favorites. doWork builds the member list once, with add and back
 * commands. setFlag routes those commands: back goes back, and add enqueues a FavoritesLoader
 * whose result OpenListListener shows in a ContactListScreen. showItems pushes a selectable
 * pending list whose back command is handled by FavoritesSelectListener. The static accessors let
 * these package listeners reach private fields.
 */
package unnamed;

public final class FavoritesScreen extends DelegatingHolder implements Callback {

	protected ContactListScreen detailScreen;

	private ItemListScreen favoritesList;

	private ItemListScreen pendingList;

	private ObjectList favoriteItems;

	private Part addCommand;

	private Part backCommand;

	private Conversation model;

	public FavoritesScreen(Conversation model) {
		this.model = model;
	}

	/**
	 * References are released only when the flag is true; otherwise they are kept.
	 */
	protected final void onDestroy(boolean npWidget) {
		if (npWidget) {
			this.detailScreen = null;
			this.favoritesList = null;
			this.pendingList = null;
			this.favoriteItems = null;
			this.addCommand = null;
			this.backCommand = null;
			this.model = null;
		}
	}

	protected final void doWork() {
		// The null check makes the build happen once; later calls leave the shown list alone.
		if (this.favoritesList == null) {
			this.addCommand = new Part(SpriteFactory.getTexture((short) 66), 0, this);
			this.backCommand = BoundsUtil.createBackCommand(this);
			this.favoriteItems = this.model.getMembers();
			(this.favoritesList = new ItemListScreen(false, this.addCommand, this.backCommand, (short) 90))
					.setItems(this.favoriteItems);
			this.show((Entity) this.favoritesList);
		}
	}

	public final ScreenBase currentStep() {
		return this.favoritesList;
	}

	/**
	 * The pending list is selectable, has no add command, and reports through
	 * FavoritesSelectListener rather than this screen.
	 */
	public final void showItems(final ObjectList objectList) {
		final Part recorder = BoundsUtil.createBackCommand(new FavoritesSelectListener(this));
		(this.pendingList = new ItemListScreen(true, null, recorder, (short) 90)).setItems(objectList);
		this.pushScreen((Entity) this.pendingList);
	}

	protected final Object step(final byte b, final Object o) {
		return null;
	}

	/**
	 * Linear scan that fetches the member list again on each pass. Every member is cast to
	 * UserModel, so any other element type throws ClassCastException. An empty list returns false.
	 */
	public final boolean hasFavorite(long userId) {

		for (int i = 0; i < this.model.getMembers().size(); i++) {
			if (userId == (((UserModel) this.model.getMembers().get(i)).getUserId())) {
				return true;
			}
		}
		return false;
	}

	public final void setFlag(final Part recorder, final byte b) {
		if (recorder == this.backCommand) {
			Node.goBack();
		} else if (recorder == this.addCommand) {
			this.enqueueWithResult(new FavoritesLoader(), new OpenListListener(this),
					null, null, false, false, (byte) 1);
		}
	}

	static ItemListScreen getPendingList(final FavoritesScreen screen) {
		return screen.pendingList;
	}

	static ItemListScreen clearPendingList(final FavoritesScreen screen) {
		return screen.pendingList = null;
	}

	static Conversation getModel(final FavoritesScreen screen) {
		return screen.model;
	}
}
