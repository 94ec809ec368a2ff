/*
 * Titled list of users that builds one row per UserModel: MediaScreen rows in multi-select mode,
 * SelectableScreen rows otherwise, each bound back to this screen as its sink. The selection list
 * receives each user passed to setItems, and accept toggles a user in or out of it. Users with id
 * 0 are ignored by accept. The two parts given to the constructor form the command set, and the
 * short key picks the localized title.
 */
package unnamed;

public final class ItemListScreen extends ScreenBase implements ObjectSink {
  private Part primaryPane;
  private Part secondaryPane;
  private boolean multiSelect;
  private Layout layout;
  private ObjectList selectedItems;
  private short itemHeight;

  /**
   * The key is kept in itemHeight and later passed to Localizer as the title string id.
   */
  public ItemListScreen(boolean flag, Part icon, Part icon1, short key) {
    multiSelect = flag;
    selectedItems = new ObjectList();
    primaryPane = icon;
    secondaryPane = icon1;
    itemHeight = key;
    model = new Model();
    setParentListener(createStyle());
  }

  protected final void onFocusChanged2(boolean focused) {
    layout = null;
    if (focused) {
      model = null;
      primaryPane = null;
      secondaryPane = null;
      selectedItems = null;
    }
  }

  protected final void onHidden() {
    layout = SslConnection.buildTitledPanel(Localizer.getString(itemHeight));
  }

  public final void buildContent() {
    layout.setCapacity(0);
    layout.remove(0);
    // The title sits at the origin, and the model fills the remaining height below it.
    model.setBounds(0, layout.getIndex() + layout.getHeight2(), getWidth2(), getHeight2() - layout.getHeight2());
    addChild(layout);
    addChild((Layout) model);
    setFocusChain(new Handle[] {model});
    setFocusItem(model);
  }

  public final void setFlag(Part handle, byte flag) {}

  public final Recorder createStyle() {
    return Recorder.simple(primaryPane, secondaryPane);
  }

  public final void setItems(ObjectList list) {
    model.fireClick();
    ObjectList users = list;
    int cnt;
    // An empty list shows a single EmptyView row and leaves the selection untouched.
    if ((cnt = list.size()) == 0) {
      model.appendItem(new EmptyView());
      return;
    }
    ObjectList rows = new ObjectList(cnt);
    for (int i = 0; i < cnt; i++) {
      UserModel user = (UserModel) users.get(i);
      // Each listed user is added to the selection as its row is built, without the contains check
      // that accept uses.
      selectedItems.add(user);
      if (multiSelect) {
        MediaScreen mediaRow;
        (mediaRow = new MediaScreen(user.getPictureUrlMedium(), user.getFullName(), BoundsUtil.colorDark, (short) 64)).setModel(null, false, true);
        mediaRow.setHighlighted(user.isMessengerUser());
        mediaRow.bind(this, user);
        mediaRow.setPictureDisabled(DebugFlags.disableProfilePic);
        rows.add(mediaRow);
      } else {
        SelectableScreen selectableRow;
        (selectableRow = new SelectableScreen(user.getPictureUrlMedium(), user.getFullName(), (short) 64, BoundsUtil.colorDark)).bind(this, user);
        selectableRow.setHighlighted(user.isMessengerUser());
        selectableRow.setPictureDisabled(DebugFlags.disableProfilePic);
        rows.add(selectableRow);
      }
    }
    model.replaceItems(rows);
  }

  public final void accept(Object selected) {
    if (selected instanceof UserModel) {
      UserModel user;
      // Users with id 0 never enter or leave the selection.
      if ((user = (UserModel) selected).getUserId() == 0L) {
        return;
      }
      // This is a toggle: an absent user is added and a present one removed. For example, two
      // accepts for the same new user leave it out.
      if (!selectedItems.contains(user)) {
        selectedItems.add(user);
        return;
      }
      selectedItems.remove(user);
    }
  }

  public final ObjectList getSelectedItems() {
    return selectedItems;
  }

  protected final void store(Object value) {}
}
