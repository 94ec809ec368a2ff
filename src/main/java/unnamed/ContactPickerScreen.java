/*
 * Shows a searchable contact list in which tapping a row adds or removes that person from
 * selectedContacts. The picked count and the ok command follow every change through
 * selectionChanged. onHidden builds the widgets and buildContent stacks them top to bottom. store
 * fills the list with messenger friends first and other favourites after them. Typing filters
 * allContacts locally at once and schedules a SearchWatchTask, whose answer comes back through
 * showSearchResults and is appended without duplicates. onFocusChanged2 drops the widgets, and
 * when forced it drops everything and cancels a pending search.
 */
package unnamed;

/**
 * The contact picker of the "New message" flow (ContactListScreen2): a search field, the number of picked
 * contacts with a button that lists them, and the contact list, where a row toggles its contact. The ok
 * command goes on to the compose step with the picked contacts, back leaves the flow. When the contacts were
 * just refreshed and the sync added people, a bar at the bottom (ListPromptForm) says who was added.
 * Search filters the phone's contacts at once, then asks the server (SearchWatchTask) and appends its results.
 */
public final class ContactPickerScreen extends ScreenBase implements ObjectSink {
    /**
     * Caps the local matches searchContacts collects for one query; it stops scanning once it has
     * 30.
     */
    private static final int MAX_RESULTS = 30;
    /**
     * Delay in milliseconds before the server search runs; each new keystroke cancels the previous
     * task, so only a pause of this length triggers a request.
     */
    private static final long SEARCH_DELAY = 1200L;

    private ContactListScreen2 host;
    private final boolean refresh;
    private Part nextCommand;
    private Part backCommand;
    /**
     * Mirrors whether selectedContacts is non-empty; buildCommands leaves the ok command out while
     * it is false, and selectionChanged rebuilds the commands only when it flips.
     */
    private boolean hasSelection;
    private Layout titleLabel;
    private Layout dividerLabel;
    private Layout footerLabel;
    private AbstractListener searchField;
    private TextLabel countLabel;
    private View selectButton;
    private ListPromptForm prompt;
    /**
     * Set once the user closes the bar; preparePrompt then never recreates it, even though
     * onHidden calls preparePrompt on every rebuild.
     */
    private boolean promptClosed;
    private ContactList2 contactStore;
    private ObjectList allContacts;
    private ObjectList selectedContacts;
    private String searchText;
    private String lastSearch;
    private boolean searchPending;
    private AsyncTask searchTask;

    public ContactPickerScreen(ContactListScreen2 host, boolean refresh) {
        super();
        this.host = host;
        this.refresh = refresh;
        this.selectedContacts = new ObjectList();
        this.allContacts = new ObjectList();
        this.searchText = "";
        this.lastSearch = "";
        this.nextCommand = BoundsUtil.createOkCommand(this);
        this.backCommand = BoundsUtil.createBackCommand(this);
        this.setParentListener(buildCommands());
    }

    private Recorder buildCommands() {
        if (!this.hasSelection) {
            return Recorder.simple(null, this.backCommand);
        }
        return Recorder.simple(this.nextCommand, this.backCommand);
    }

    /**
     * Non-forced, only the widgets that onHidden recreates are dropped; searchField survives, so
     * typed text stays. Forced, every reference is released and a scheduled search is cancelled.
     */
    protected final void onFocusChanged2(boolean forced) {
        this.titleLabel = null;
        this.dividerLabel = null;
        this.footerLabel = null;
        this.prompt = null;
        if (forced) {
            this.host = null;
            this.model = null;
            this.nextCommand = null;
            this.backCommand = null;
            this.searchField = null;
            this.countLabel = null;
            this.selectButton = null;
            this.contactStore = null;
            this.allContacts = null;
            this.selectedContacts = null;
            if (this.searchTask != null) {
                this.searchTask.cancel();
                this.searchTask = null;
            }
        }
    }

    /**
     * Rebuilds the per-show widgets; the search field is created only when missing, so an existing
     * one and its text are reused.
     */
    protected final void onHidden() {
        this.titleLabel = SslConnection.buildTitledPanel(Localizer.getString((short) 84));
        this.selectButton = WidgetFactory.getInstance().createIconButton((short) 83, this);
        this.selectButton.setDisabled(this.selectedContacts.size() == 0);
        if (this.searchField == null) {
            this.searchField = ListIcons.getInstance().createItemByIndex((short) 56,
                    BaseMidlet.displayCanvas.getWidth() - Metrics.doubleWidth, this, this.searchField);
        }
        this.dividerLabel = SslConnection.getIndicatorIcon();
        this.footerLabel = SslConnection.getIndicatorIcon();
        this.countLabel = new TextLabel(countText(), BoundsUtil.colorSecondary);
        preparePrompt();
    }

    /** The phone-book matches (ListPromptForm) once the flow has loaded them (ContactListScreen2.users). */
    private boolean preparePrompt() {
        // The bar appears only for a refreshed flow that the user has not closed, and only once
        // the host has loaded at least one user.
        if (this.prompt == null && this.refresh && !this.promptClosed && this.host != null && this.host.users != null
                && this.host.users.getUserCount() > 0) {
            this.prompt = new ListPromptForm(this.host.users.getUsers(), this);
            return true;
        }
        return false;
    }

    /**
     * Lays the widgets out as a vertical stack: setCapacity receives the horizontal position and
     * remove the vertical one, and each widget's top is the previous widget's getIndex plus
     * getHeight2 plus a gap.
     */
    protected final void buildContent() {
        this.titleLabel.setCapacity(0);
        this.titleLabel.remove(0);

        this.searchField.setCapacity(Metrics.unitWidth);
        this.searchField.remove(this.titleLabel.getHeight2() + Metrics.unitHeight + 1);

        this.dividerLabel.setCapacity(0);
        this.dividerLabel.remove(this.searchField.getIndex() + this.searchField.getHeight2() + Metrics.unitHeight);

        this.countLabel.setCapacity(Metrics.unitWidth);
        this.countLabel.remove(this.dividerLabel.getIndex() + this.dividerLabel.getHeight2() + Metrics.unitWidth);

        // The count row's height is the label plus padding; the button is centred in it, e.g.
        // rowHeight 40 and button height 24 give (40 - 24) >> 1 = 8 pixels below the divider.
        int rowHeight = this.countLabel.getHeight2() + Metrics.doubleHeight;
        this.selectButton.setCapacity(getWidth2() - this.selectButton.getWidth2() - Metrics.unitWidth);
        this.selectButton.remove(this.dividerLabel.getIndex() + this.dividerLabel.getHeight2()
                + (rowHeight - this.selectButton.getHeight2() >> 1));

        this.footerLabel.setCapacity(0);
        this.footerLabel.remove(this.countLabel.getIndex() + this.countLabel.getHeight2() + Metrics.unitHeight);

        // The list fills the space between the footer and the bottom edge; when the bar is shown
        // it is pinned to the bottom, e.g. height 320, listTop 100 and a 40-pixel bar put the bar
        // at 280 and give the list 180.
        int listTop = this.footerLabel.getIndex() + this.footerLabel.getHeight2();
        int listBottom = getHeight2();
        if (this.prompt != null) {
            listBottom -= this.prompt.getHeight2();
            this.prompt.setCapacity(0);
            this.prompt.remove(listBottom);
        }
        this.model.setBounds(0, listTop, getWidth2(), listBottom - listTop);

        addChild(this.titleLabel);
        addChild(this.searchField);
        addChild(this.dividerLabel);
        addChild(this.footerLabel);
        addChild(this.selectButton);
        addChild(this.countLabel);
        addChild(this.model);
        if (this.prompt != null) {
            addChild(this.prompt);
            // Focus moves down in this order, with the bar reachable last; initial focus goes to
            // the list.
            setFocusGrid(new Handle[][]{{this.searchField}, {this.selectButton}, {this.model}, {this.prompt}});
        } else {
            setFocusGrid(new Handle[][]{{this.searchField}, {this.selectButton}, {this.model}});
        }
        setFocusItem(this.model);
    }

    /** The favourite contacts (a ContactList2) the flow loaded: shows the whole list. */
    protected final void store(Object contacts) {
        // Null keeps the store already held, which is how setEntry restores the full list with an
        // empty query.
        if (contacts != null) {
            this.contactStore = (ContactList2) contacts;
        }
        if (preparePrompt()) {
            repaint();
        }
        this.model.fireClick();

        // Only messenger users with a full name become friends rows; they are marked as messenger
        // rows in addRows.
        ObjectList messengerUsers = OnlineUsersCache.getInstance().takePending();
        ObjectList friends = new ObjectList();
        if (messengerUsers != null) {
            for (int i = 0; i < messengerUsers.size(); i++) {
                UserModel user = (UserModel) messengerUsers.get(i);
                if (user.isMessengerUser() && user.hasFullName()) {
                    friends.add(user);
                }
            }
        }
        ObjectList others = new ObjectList();
        if (this.contactStore != null && this.contactStore.getNames() != null) {
            for (int i = 0; i < this.contactStore.getNames().length; i++) {
                // Favourites whose id is already among the friends are skipped, so each person
                // appears in one group only.
                if (!contains(friends, this.contactStore.getIds()[i])) {
                    others.add(UserModel.create(this.contactStore.getNames()[i], this.contactStore.getIds()[i],
                            this.contactStore.getSelected()[i]));
                }
            }
        }
        // With no one in either group the list shows a single EmptyView and nothing else.
        if (friends.size() == 0 && others.size() == 0) {
            this.model.appendItem(new EmptyView());
            return;
        }
        Dispatcher.sort(friends);
        Dispatcher.sort(others);
        ObjectList rows = new ObjectList();
        addRows(rows, friends, true);
        // The coloured divider is added only when both groups have rows.
        if (friends.size() > 0 && others.size() > 0) {
            rows.add(new EmptyView(ColorScheme.colorPaleGray));
        }
        addRows(rows, others, false);
        this.model.replaceItems(rows);
    }

    /** All the phone's contacts, read by the flow from the synced contact stores: the ones search looks in. */
    public final void setInitialSelection(ObjectList contacts) {
        // Null becomes an empty list so searchContacts can loop without a check.
        this.allContacts = contacts != null ? contacts : new ObjectList();
    }

    /** The picked contacts after the list of picked contacts was edited (ItemListScreen). */
    public final void setSelectedContacts(ObjectList contacts) {
        this.selectedContacts = contacts != null ? contacts : new ObjectList();
        // Re-marks every contact row against the new selection; divider and empty rows are not
        // MediaScreen and are skipped.
        for (int i = 0; i < this.model.getItemCount(); i++) {
            Canvas2 row = this.model.getItem(i);
            if (row instanceof MediaScreen) {
                MediaScreen item = (MediaScreen) row;
                item.setSelected(findSelected(((UserModel) item.getTag()).getUserId()) != null);
            }
        }
        selectionChanged();
    }

    /** Closes the "added to your contacts" bar (its ok button). */
    public final void clearPhoto() {
        this.promptClosed = true;
        if (this.prompt != null) {
            this.prompt = null;
            repaint();
        }
    }

    /**
     * Ok with nothing picked does nothing. When the host carries a message, the picked contacts
     * are handed to a SyncAction2 through enqueueWithResult; otherwise they go to the compose step
     * through showContacts.
     */
    public final void setFlag(Part command, byte type) {
        if (command == this.nextCommand) {
            if (this.selectedContacts.size() > 0) {
                if (this.host.hasMessage()) { // Forward: the message goes to them
                    this.host.enqueueWithResult(new SyncAction2(this.host, this.selectedContacts),
                            new ResetHandler(this.host), null, null, false, false, (byte) 0);
                } else {
                    this.host.showContacts(this.selectedContacts);
                }
            }
        } else if (command == this.backCommand) {
            this.host.finish();
        }
    }

    public final void accept(Object source) {
        if (source instanceof UserModel) {
            UserModel contact = (UserModel) source;
            // A contact with user id 0 cannot be picked.
            if (contact.getUserId() == 0L) {
                return;
            }
            // The tap toggles: an unpicked contact is added, a picked one (matched by id) is
            // removed.
            UserModel picked = findSelected(contact.getUserId());
            if (picked == null) {
                this.selectedContacts.add(contact);
            } else {
                this.selectedContacts.remove(picked);
            }
            selectionChanged();
        } else if (source == this.selectButton) {
            if (this.selectedContacts.size() > 0) {
                this.host.showItems(this.selectedContacts);
            }
        }
    }

    /** The search text changed. */
    public final void setEntry(Handle source, int keyCode) {
        // Cancels the previous server search so that only the latest text is searched.
        if (this.searchTask != null) {
            this.searchTask.cancel();
            this.searchTask = null;
        }
        this.searchText = this.searchField.getValue().trim();
        // An empty or all-space query restores the unfiltered list through store.
        if (this.searchText.length() == 0) {
            this.lastSearch = "";
            store(this.contactStore);
            return;
        }
        // Local matches replace the list immediately; server results can only append to it later.
        showRows(searchContacts(this.searchText), true);
        this.searchTask = new SearchWatchTask(this);
        this.searchTask.schedule(SEARCH_DELAY);
    }

    /** The server's answer for {@code query} (a GroupMembers): its people not listed yet are appended. */
    final void showSearchResults(String query, GroupMembers result) {
        // lastSearch records the answered query even when the answer is stale; an answer for text
        // that no longer matches the field is dropped.
        this.lastSearch = query;
        if (!query.equals(this.searchText) || result == null || result.getMembers() == null) {
            return;
        }
        ObjectList found = new ObjectList();
        ObjectList members = result.getMembers();
        for (int i = 0; i < members.size(); i++) {
            UserModel user = (UserModel) members.get(i);
            // People already shown as rows, from the local matches, are not added again.
            if (!isListed(user.getUserId())) {
                found.add(user);
            }
        }
        showRows(found, false);
    }

    private ObjectList searchContacts(String text) {
        ObjectList found = new ObjectList();
        String lower = text.toLowerCase();
        // Matching is a case-insensitive substring test on the full name, e.g. "an" matches
        // "Dana"; contacts without a name never match.
        for (int i = 0; i < this.allContacts.size() && found.size() < MAX_RESULTS; i++) {
            UserModel user = (UserModel) this.allContacts.get(i);
            if (user.getFullName() != null && user.getFullName().toLowerCase().indexOf(lower) >= 0) {
                found.add(user);
            }
        }
        return found;
    }

    /**
     * Sorts the users and builds their rows. When replacing with no rows, fireClick is called
     * instead of replaceItems; an append with no rows changes nothing.
     */
    private void showRows(ObjectList users, boolean replace) {
        Dispatcher.sort(users);
        ObjectList rows = new ObjectList();
        addRows(rows, users, false);
        if (replace) {
            if (rows.size() == 0) {
                this.model.fireClick();
            } else {
                this.model.replaceItems(rows);
            }
        } else if (rows.size() > 0) {
            this.model.appendItems(rows);
        }
        BaseMidlet.displayCanvas.requestRepaint();
    }

    /**
     * Each row is bound to its user and starts ticked when that user's id is already picked.
     */
    private void addRows(ObjectList rows, ObjectList users, boolean messenger) {
        for (int i = 0; i < users.size(); i++) {
            UserModel user = (UserModel) users.get(i);
            MediaScreen row = new MediaScreen(user.getPictureUrlMedium(), user.getFullName(),
                    BoundsUtil.colorSecondary, messenger);
            row.setModel(null, false, false);
            row.bind(this, user);
            row.setSelected(findSelected(user.getUserId()) != null);
            rows.add(row);
        }
    }

    /**
     * Linear scan of the shown rows by user id; non-contact rows are ignored.
     */
    private boolean isListed(long userId) {
        for (int i = 0; i < this.model.getItemCount(); i++) {
            Canvas2 row = this.model.getItem(i);
            if (row instanceof MediaScreen && ((UserModel) ((MediaScreen) row).getTag()).getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(ObjectList users, long userId) {
        for (int i = 0; i < users.size(); i++) {
            if (((UserModel) users.get(i)).getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up by id rather than identity, so a UserModel from server search and one from the
     * local list refer to the same pick.
     */
    private UserModel findSelected(long userId) {
        for (int i = 0; i < this.selectedContacts.size(); i++) {
            UserModel user = (UserModel) this.selectedContacts.get(i);
            if (user.getUserId() == userId) {
                return user;
            }
        }
        return null;
    }

    private String countText() {
        // One string id for exactly one picked contact, another for every other count, zero
        // included; the count is the format argument.
        short text = this.selectedContacts.size() == 1 ? (short) 104 : (short) 103;
        return Localizer.getFormattedString(text, "" + this.selectedContacts.size());
    }

    /**
     * The widgets may already have been dropped by onFocusChanged2, hence the null checks before
     * updating them.
     */
    private void selectionChanged() {
        if (this.countLabel != null) {
            this.countLabel.setText(countText());
        }
        if (this.selectButton != null) {
            this.selectButton.setDisabled(this.selectedContacts.size() == 0);
        }
        boolean picked = this.selectedContacts.size() > 0;
        if (this.hasSelection != picked) {
            this.hasSelection = picked;
            this.setParentListener(buildCommands());
        }
    }

    /**
     * Static accessors expose the screen's private search state to other code in the package.
     */
    static ContactListScreen2 getHost(ContactPickerScreen screen) {
        return screen.host;
    }

    static String getSearchText(ContactPickerScreen screen) {
        return screen.searchText;
    }

    static String getLastSearch(ContactPickerScreen screen) {
        return screen.lastSearch;
    }

    static boolean isSearchInProgress(ContactPickerScreen screen) {
        return screen.searchPending;
    }

    /**
     * Stores the flag and returns the same value.
     */
    static boolean setSearchInProgress(ContactPickerScreen screen, boolean inProgress) {
        screen.searchPending = inProgress;
        return inProgress;
    }
}
