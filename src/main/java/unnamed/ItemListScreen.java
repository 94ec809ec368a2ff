package unnamed;

public final class ItemListScreen extends DataController implements ObjectSink {
  private Node primaryPane;
  private Node secondaryPane;
  private boolean multiSelect;
  private BoundsWidget layout;
  private ObjectList selectedItems;
  private short itemHeight;

  public ItemListScreen(boolean flag, Node icon, Node icon1, short key) {
    multiSelect = flag;
    selectedItems = new ObjectList();
    primaryPane = icon;
    secondaryPane = icon1;
    itemHeight = key;
    model = new ScrollList();
    setRecorder(createStyle());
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
    layout.setTop(0);
    model.setBounds(0, layout.getIndex() + layout.getHeight2(), getWidth2(), getHeight2() - layout.getHeight2());
    addChild(layout);
    addChild((BoundsWidget) model);
    setFocusChain(new BaseFocusable[] {model});
    setFocusItem(model);
  }

  public final void setFlag(Node handle, byte flag) {}

  public final Recorder createStyle() {
    return Recorder.simple(primaryPane, secondaryPane);
  }

  public final void setItems(ObjectList list) {
    model.fireClick();
    ObjectList users = list;
    int cnt;
    if ((cnt = list.size()) == 0) {
      model.appendItem(new EmptyView());
      return;
    }
    ObjectList rows = new ObjectList(cnt);
    for (int i = 0; i < cnt; i++) {
      UserModel user = (UserModel) users.get(i);
      selectedItems.add(user);
      if (multiSelect) {
        MediaScreen mediaRow;
        (mediaRow = new MediaScreen(user.getPictureUrlMedium(), user.getFullName(), BoundsUtil.itemFont, (short) 64)).setModel(null, false, true);
        mediaRow.setHighlighted(user.isMessengerUser());
        mediaRow.attachWithTag(this, user);
        mediaRow.accept(DebugFlags.disableProfilePic);
        rows.add(mediaRow);
      } else {
        SelectableScreen selectableRow;
        (selectableRow = new SelectableScreen(user.getPictureUrlMedium(), user.getFullName(), (short) 64, BoundsUtil.itemFont)).attachWithTag(this, user);
        selectableRow.setHighlighted(user.isMessengerUser());
        selectableRow.accept(DebugFlags.disableProfilePic);
        rows.add(selectableRow);
      }
    }
    model.replaceItems(rows);
  }

  public final void accept(Object selected) {
    if (selected instanceof UserModel) {
      UserModel user;
      if ((user = (UserModel) selected).getUserId() == 0L) {
        return;
      }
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
