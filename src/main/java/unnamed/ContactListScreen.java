/*
 * Shows a selectable contact list with a search field, and the command made by createOkCommand
 * hands the collected selection to the navigator. Each edit cancels both timers. Empty text
 * rebuilds the full list through store; other text starts a ContactSearchTask after 1200 ms. That
 * task scans the saved contact pages with searchContacts, shows the hits via showSelection, then
 * schedules a DelayedSearchTask whose network fetch ends in refreshList appending more users.
 * searchPending, lastSearch and showingSearch carry state across these steps, and the static
 * accessors expose them to the helper classes. onHidden must create the widgets before
 * buildContent lays them out.
 */
package unnamed;

public final class ContactListScreen extends ScreenBase implements Callback, ObjectSink {

    /**
     * Made by createOkCommand; setFlag sends the selection when it fires, and buildCommands
     * includes it only while hasSelection is true.
     */
    private Part backCommand;
    /**
     * Made by createBackCommand; setFlag leaves the screen with Node.goBack when it fires.
     */
    private Part actionCommand;
    /**
     * Mirrors whether selectedContacts is non-empty; checked on each change so the command bar is
     * rebuilt only when this value flips.
     */
    private boolean hasSelection;
    private Layout titleLabel;
    private AbstractListener searchField;
    private View clearButton;
    private Layout dividerLabel, footerLabel;
    /**
     * Contact store drawn by store; kept between calls so a null argument reuses the previous one.
     */
    private ContactList2 contactStore;
    private FavoritesScreen navigator;
    /**
     * Trimmed field text, read by ContactSearchTask and DelayedSearchTask through getSearchText.
     */
    private String searchText;
    private TextLabel countLabel;
    private View selectButton;
    private String lastSearch; // last sent search text
    private AsyncTask delayedTask; // schedules search change
    /**
     * True while a network search is queued; DelayedSearchTask sets it and returns early while it
     * is set, and SearchDoneHandler clears it, so that path queues at most one fetch at a time.
     */
    private boolean searchPending;
    /**
     * Chosen UserModel objects, matched by user id through findSelected; this same list object is
     * passed to the navigator.
     */
    private ObjectList selectedContacts;
    private AsyncTask searchTask; // long-running search
    /**
     * True while the list holds local search hits; refreshList then keeps those rows, appends
     * network users after a separator and skips ids already listed.
     */
    private boolean showingSearch;

    public ContactListScreen(FavoritesScreen screenNavigator) {
        super();

        navigator = screenNavigator;
        hasSelection = false;
        lastSearch = "";
        selectedContacts = new ObjectList();

        backCommand = BoundsUtil.createOkCommand(this);
        actionCommand = BoundsUtil.createBackCommand(this);

        // hasSelection is false at this point, so the first command bar holds only actionCommand.
        setParentListener(buildCommands());
    }

    /**
     * Widgets made in onHidden are always dropped, while data, commands and tasks are dropped only
     * on a full release; the search field is kept otherwise, so its text survives a rebuild
     * because onHidden creates it only when null.
     */
    protected final void onFocusChanged2(boolean releaseMain) {
        titleLabel = null;
        clearButton = null;
        dividerLabel = null;
        footerLabel = null;

        if (releaseMain) {
            contactStore = null;
            countLabel = null;
            selectButton = null;
           navigator = null;
           super.model = null;
           backCommand = null;
           searchText = null;
           actionCommand = null;
           searchField = null;
           lastSearch = null;
           delayedTask = null;
           selectedContacts = null;
           searchTask = null;
        }
    }

    /**
     * Cancelling both tasks first means only the latest text is searched; exceptions thrown by
     * cancel are ignored so an edit never fails here.
     */
    public final void setEntry(Handle component, int eventType) {
        // user entered some search text

        if (delayedTask != null) {
            try {
                delayedTask.cancel();
                delayedTask = null;
            } catch (Exception e) {
            }
        }

        if (searchTask != null) {
            try {
                searchTask.cancel();
                searchTask = null;
            } catch (Exception e) {
            }
        }

        searchText = searchField.getValue().trim();

        // Resetting lastSearch to empty lets DelayedSearchTask fetch the same text again later;
        // store(contactStore) redraws the full list from the kept store.
        if (searchText.length() == 0) {
            // just refresh complete list
            lastSearch = "";
             ContactListScreen screen = this;
             store(contactStore);
        } else {
            searchTask = new ContactSearchTask(this);
            // The 1200 ms delay lets fast typing cancel the task before it runs, so only a pause
            // in typing triggers the local scan.
            searchTask.schedule(1200L);
        }
    }

    protected final void onHidden() {
        titleLabel = SslConnection.buildTitledPanel(Localizer.getString((short) 89));

        clearButton = WidgetFactory.getInstance().createSecondaryItem((short) 25, (short) 26, (short) 25, this);

        // Width left for the field, for example 240 display width minus 18 for tripleWidth minus
        // 40 for the clear button gives 182.
        final int fieldW = BaseMidlet.displayCanvas.getWidth() - Metrics.tripleWidth - clearButton.getWidth2();
        if (searchField == null) {
            searchField = ListIcons.getInstance().createItemByIndex((short) 56, fieldW, this, searchField);
        }

        dividerLabel = SslConnection.getIndicatorIcon();
        footerLabel = SslConnection.getIndicatorIcon();

        // One string id is used for a count of exactly one and another for every other count, zero
        // included.
        if (selectedContacts.size() == 1) {
            countLabel = new TextLabel(Localizer.getFormattedString((short) 104, "" + selectedContacts.size()), BoundsUtil.colorSecondary);
        } else {
            countLabel = new TextLabel(Localizer.getFormattedString((short) 103, "" + selectedContacts.size()), BoundsUtil.colorSecondary);
        }
        selectButton = WidgetFactory.getInstance().createIconButton((short) 83, this);
        selectButton.setDisabled(selectedContacts.size() == 0);
    }

    /**
     * Each widget's remove value is the previous widget's getIndex plus getHeight2 plus a gap, so
     * these calls must run in this order; the list model then takes the area below the footer.
     */
    public final void buildContent() {

        int y = 0;


        titleLabel.setCapacity(0);
        titleLabel.remove(y);

        // render search field
        searchField.setCapacity(Metrics.unitWidth);
        searchField.remove(titleLabel.getHeight2() + Metrics.unitHeight+1);

        // The clear button's setCapacity value is the field's getDepth plus its width plus a gap,
        // and it gets the field's getIndex, so both share the same remove value.
        clearButton.setCapacity(searchField.getDepth() + searchField.getWidth2() + Metrics.unitWidth);
        clearButton.remove(searchField.getIndex());

        dividerLabel.setCapacity(0);
        dividerLabel.remove(searchField.getIndex() + searchField.getHeight2() + Metrics.unitHeight);

        // render count label
        countLabel.setCapacity(Metrics.unitWidth);
        countLabel.remove(dividerLabel.getIndex() + dividerLabel.getHeight2() + Metrics.unitWidth);

        // render select
        int h = countLabel.getHeight2() + Metrics.doubleHeight;
        selectButton.setCapacity(getWidth2() - selectButton.getWidth2() - Metrics.unitWidth);
        // Shift binds after subtraction, so the button is centred in the band: with h = 40 and a
        // 24-high button the offset is (40 - 24) >> 1 = 8.
        selectButton.remove(dividerLabel.getIndex() + dividerLabel.getHeight2() + (h - selectButton.getHeight2() >> 1));
        // render contact list
        footerLabel.setCapacity(0);
        footerLabel.remove(countLabel.getIndex() + countLabel.getHeight2() + Metrics.unitHeight);

        super.model.setBounds(0, footerLabel.getIndex() + footerLabel.getHeight2(), getWidth2(), getHeight2() - footerLabel.getIndex());

        addChild(titleLabel);
        addChild((Layout) searchField);
        addChild((Layout) clearButton);
        addChild(dividerLabel);
        addChild(footerLabel);
        addChild((Layout) selectButton);
        addChild(countLabel);
        addChild((Layout) super.model);

        // The field and clear button share a row; the select button and the list each fill a full
        // row, and focus starts on the list.
        setFocusGrid(new Handle[][]{{searchField, clearButton},
                    {selectButton, selectButton},
                    {super.model, super.model}
                });
        setFocusItem(super.model);
    }

    public final void setFlag(Part notifyComponent, byte type) {
        // contact menu

        if (notifyComponent == backCommand) {
            FavoritesScreen favorites = navigator;
            ObjectList selected = selectedContacts;
            // Queues a SyncAction that gets the navigator and the selection list itself, with a
            // ConfirmListener for its result.
            favorites.enqueueWithResult(new SyncAction(favorites, selected), new ConfirmListener(), null, null, false, false, (byte) 0);

        } else if (notifyComponent == actionCommand) {
            Node.goBack();
        }
    }

    public final Recorder buildCommands() {
        if(!hasSelection) {
            // With no selection the first slot stays empty, so the confirming command only appears
            // once something is picked.
            return Recorder.simple(null, actionCommand);
        }
        return Recorder.simple(backCommand, actionCommand);
    }

    /**
     * Linear scan by user id that returns the stored instance; accept removes that instance
     * because list rebuilds create new UserModel objects for the same id.
     */
    private UserModel findSelected(long id) {
        for (int i = 0; i < selectedContacts.size(); ++i) {
            UserModel s = (UserModel) selectedContacts.get(i);
            if (s.getUserId() == id) {
                return s;
            }
        }

        return null;
    }

    /**
     * Adopts the given list as the selection without copying it, re-marks every MediaScreen row by
     * its bound UserModel id, then updates the count label, select button and commands the same
     * way accept does.
     */
    public final void setSelected(ObjectList selectedItems) {
        selectedContacts = selectedItems;

        Canvas2 s;

        for (int i = 0; i < super.model.getItemCount(); ++i) {
             if (!(( s = super.model.getItem(i)) instanceof MediaScreen)) {
                 continue;
             }

             MediaScreen e = ( MediaScreen) s;
             UserModel contact = (UserModel) e.getTag();

              if (findSelected(contact.getUserId()) != null) {
                 e.setSelected(true);
             } else {
                 e.setSelected(false);
             }
        }

        if (selectedContacts.size() == 1) {
            countLabel.setText(Localizer.getFormattedString((short) 104, "" + selectedContacts.size()));
        } else {
            countLabel.setText(Localizer.getFormattedString((short) 103, "" + selectedContacts.size()));
        }
        selectButton.setDisabled(selectedContacts.size() == 0);


        // The bar is rebuilt only on a flip, so going from one selected contact to two leaves it
        // as it is.
        boolean needSelection = selectedContacts.size() > 0;
        if (hasSelection != needSelection) {
            hasSelection = needSelection;
            setParentListener(buildCommands());
        }
    }

    public final void accept(Object source) {
        if (source instanceof UserModel) {
            // contact was selected from list. add or remove to selection depending on state
            UserModel contact = (UserModel) source;

            // Entries with user id 0 are never selectable.
            if (contact.getUserId() == 0) {
                return;
            }

            // Toggle by id: an unknown id is added, a known one removes the stored instance.
            UserModel selStored = findSelected(contact.getUserId());
            if (selStored == null) {
                // add
               selectedContacts.add(contact);
            } else {
                // remove
                selectedContacts.remove(selStored);
            }
            if (selectedContacts.size() == 1) {
                countLabel.setText(Localizer.getFormattedString((short) 104, "" + selectedContacts.size()));
            } else {
                countLabel.setText(Localizer.getFormattedString((short) 103, "" + selectedContacts.size()));
            }
            selectButton.setDisabled(selectedContacts.size() == 0);


            boolean needSelection = selectedContacts.size() > 0;
            if (hasSelection != needSelection) {
                hasSelection = needSelection;
                setParentListener(buildCommands());
            }
        } else if (source == selectButton) {
            // show selected contacts
            if (selectedContacts.size() > 0) {
                // The select button only shows the selection when it is non-empty, matching its
                // disabled state.
                navigator.showItems(selectedContacts);
            }
        } else if (source == clearButton) {
           MainFlow.getInstance();
           // The button next to the search field opens showCredits with the navigator.
           MainFlow.showCredits(navigator);
        }
    }

    /**
     * Replaces the list with sorted local hits, binding each row to its UserModel and pre-marking
     * rows already selected; null or empty results only clear showingSearch, leaving the current
     * rows in place.
     */
    protected final void showSelection(ObjectList searchResults) {
        if (searchResults == null || searchResults.size() == 0) {
            showingSearch = false;
            return;
        }

        showingSearch = true;

        super.model.fireClick();

        Dispatcher.sort(searchResults);
        ObjectList mediaScreens = new ObjectList();

        for (int i = 0; i < searchResults.size(); ++i) {
            UserModel sc = (UserModel) searchResults.get(i);
            MediaScreen p = new MediaScreen(sc.getPictureUrlMedium(), sc.getFullName(), BoundsUtil.colorSecondary, false);
            p.setModel(null, false, false);
            p.setHighlighted(sc.isMessengerUser());
            p.bind(this, sc);
            p.setPictureDisabled(DebugFlags.disableProfilePic);
            mediaScreens.add(p);

            if (findSelected(sc.getUserId()) != null) {
                // contact is previously selected
                p.setSelected(true);
            }
        }


        super.model.replaceItems(mediaScreens);
    }

    protected final void store(Object contactList) {
        // Users handed over by OnlineUsersCache; null is treated as an empty list below.
        ObjectList messengerUsers = OnlineUsersCache.getInstance().takePending();

        if (contactList != null) {
            contactStore = (ContactList2) contactList;
        }

        super.model.fireClick();
        showingSearch = false;

        if (messengerUsers == null) {
            messengerUsers = new ObjectList();
        }

        // Both sources empty gives a single EmptyView placeholder instead of rows.
        if (messengerUsers.size() == 0 && contactStore.size() == 0) {
            super.model.appendItem(new EmptyView());
            return;
        }

        ObjectList platformUsers = new ObjectList();
        ObjectList others = new ObjectList();

        // put users into separate buckets depending if they are registered at messenger or not

        int i;
        for (i = 0; i < messengerUsers.size(); ++i) {
            UserModel sc = (UserModel) messengerUsers.get(i);
            // First group: pending users that are messenger users, flagged and not favorites.
            if (sc.isMessengerUser() && !navigator.hasFavorite(sc.getUserId()) && sc.isFlagged()) {
                platformUsers.add(sc);
            }
        }
        // Each store entry is compared by id against the whole first group, so an id present in
        // both lists is shown only once, in the first group.
        for (i = 0; i < contactStore.size(); ++i) {
            boolean isMsngr = false;
            for (int j = 0; j < platformUsers.size(); ++j) {
                UserModel sc = (UserModel) platformUsers.get(j);
                if (contactStore.getIds()[i] == sc.getUserId()) {
                    // user is in pltf users bunch too
                    isMsngr = true;
                    break;
                }
            }

            if (!isMsngr && !isMsngr && !navigator.hasFavorite(contactStore.getIds()[i])) {
                // Store data sits in parallel arrays; index i of getNames, getIds and getSelected
                // together describe one contact.
                others.add(UserModel.create(contactStore.getNames()[i], contactStore.getIds()[i], contactStore.getSelected()[i]));
            }
        }

        Dispatcher.sort(platformUsers);
        Dispatcher.sort(others);

        ObjectList mediaScreens = new ObjectList();
        UserModel sc;
        for (i = 0; i < platformUsers.size(); ++i) {
             sc = (UserModel) platformUsers.get(i);
             // Only first-group rows pass true as the last MediaScreen argument; search hits and
             // second-group rows pass false.
             MediaScreen p = new MediaScreen(sc.getPictureUrlMedium(), sc.getFullName(), BoundsUtil.colorSecondary, true);
            p.setModel(null, false, false);
            p.setHighlighted(sc.isMessengerUser());
            p.bind(this, sc);
            p.setPictureDisabled(DebugFlags.disableProfilePic);
            mediaScreens.add(p);

             if (findSelected(sc.getUserId()) != null) {
                // contact is previously selected
                p.setSelected(true);
            }
        }

        // The separator is only added when both groups have rows.
        if (platformUsers.size() > 0 && others.size() > 0) {
            mediaScreens.add(new EmptyView(ColorScheme.colorPaleGray));
        }

        for (i = 0; i < others.size(); ++i) {
            sc = (UserModel) others.get(i);
            MediaScreen p = new MediaScreen(sc.getPictureUrlMedium(), sc.getFullName(), BoundsUtil.colorSecondary, false);
            p.setModel(null, false, false);
            p.setHighlighted(sc.isMessengerUser());
            p.bind(this, sc);
            p.setPictureDisabled(DebugFlags.disableProfilePic);
            mediaScreens.add(p);

            if (findSelected(sc.getUserId()) != null) {
                // contact is previously selected
                p.setSelected(true);
            }
        }

        super.model.replaceItems(mediaScreens);
    }

    /**
     * Appends users from a network result: favorites are skipped, flagged users form the first
     * sorted group and the rest the second, and a null result or null member list counts as empty.
     */
    protected final void refreshList(Object userList) {

        if (userList != null) {
            userList = (GroupMembers) userList;
        }

        // With local hits on screen the rows stay and network users go below them; otherwise
        // fireClick runs on the model before appending.
        if (!showingSearch) {
            super.model.fireClick();
        }

        ObjectList messengerUsers = userList != null ? (((GroupMembers) userList).getMembers() != null ? ((GroupMembers) userList).getMembers() : new ObjectList()) : new ObjectList();

        // put users into separate buckets depending if they are registered at messenger or not
        ObjectList platformUsers = new ObjectList();
        ObjectList others = new ObjectList();

        for (int i = 0; i < messengerUsers.size(); ++i) {
            UserModel sc = (UserModel) messengerUsers.get(i);
            if (navigator.hasFavorite(sc.getUserId())) {
                continue;
            }
            if (sc.isFlagged()) {
                platformUsers.add(sc);
            } else {
                others.add(sc);
            }
        }

        Dispatcher.sort(platformUsers);
        Dispatcher.sort(others);

        ObjectList mediaScreens = new ObjectList();

        // A leading separator sets network users apart from the local hits already listed.
        if (showingSearch) {
            mediaScreens.add(new EmptyView(-3092272));
        }

        int i = 0;
        boolean nonEmptyList = false;
        for (i = 0; i < platformUsers.size(); ++i) {
            UserModel sc = (UserModel) platformUsers.get(i);
            // While showing hits, ids already in the model are skipped so a contact found both
            // locally and over the network appears once.
            if (showingSearch && hasContactInList(sc.getUserId())) {
                // sender is already in list
                continue;
            }
            MediaScreen p = new MediaScreen(sc.getPictureUrlMedium(), sc.getFullName(), BoundsUtil.colorSecondary, false);
            p.setModel(null, false, false);
            p.setHighlighted(sc.isMessengerUser());
            p.bind(this, sc);
            p.setPictureDisabled(DebugFlags.disableProfilePic);
            mediaScreens.add(p);

            nonEmptyList = true;

            if (findSelected(sc.getUserId()) != null) {
                // contact is previously selected
                p.setSelected(true);
            }
        }

        // nonEmptyList makes the divider depend on rows actually added: if every flagged user was
        // already listed, no divider is drawn.
        if (nonEmptyList && platformUsers.size() > 0 && others.size() > 0) {
            mediaScreens.add(new EmptyView(ColorScheme.colorPaleGray));
        }

        for (i = 0; i < others.size(); ++i) {
            UserModel sc = (UserModel) others.get(i);
            if (showingSearch && hasContactInList(sc.getUserId())) {
                // sender is already in list
                continue;
            }
            MediaScreen p = new MediaScreen(sc.getPictureUrlMedium(), sc.getFullName(), BoundsUtil.colorSecondary, false);
            p.setModel(null, false, false);
            p.setHighlighted(sc.isMessengerUser());
            p.bind(this, sc);
            p.setPictureDisabled(DebugFlags.disableProfilePic);
            mediaScreens.add(p);

            if (findSelected(sc.getUserId()) != null) {
                // contact is previously selected
                p.setSelected(true);
            }
        }

        super.model.appendItems(mediaScreens);
    }

    /**
     * Only ColorizedItem rows tagged with a UserModel are compared; other rows, such as
     * separators, are skipped.
     */
    private boolean hasContactInList(long id) {
        for (int i = 0; i < super.model.getItemCount(); ++i) {
            Canvas2 it = super.model.getEntry(i);
            if (!(it instanceof ColorizedItem)) {
                continue;
            }
            ItemBase item = (ColorizedItem) it;
            if (!(item.getTag() instanceof UserModel)) {
                continue;
            }
            UserModel sc = (UserModel) item.getTag();
            if (sc.getUserId() == id) {
                // we got him
                return true;
            }
        }

        return false;
    }

    /**
     * These static accessors let the helper task and handler classes read and set this screen's
     * private search state.
     */
    static String getSearchText(ContactListScreen screen) {
        return screen.searchText;
    }

    /**
     * Scans the saved pages allcontacts0, allcontacts1 and onward for names containing the input,
     * ignoring case and favorites, and stops at 30 hits. It returns null and clears showingSearch
     * when the input has under two characters, the first page does not load, or nothing matches.
     */
    static ObjectList searchContacts(ContactListScreen screen, String searchInput) {
        if (searchInput == null || searchInput.length() <= 1) {
            screen.showingSearch = false;
            return null;
        }

        ContactList2 container;

        boolean chunkAvailable =  (container = new ContactList2("allcontacts0")).load();

        if (!chunkAvailable) {
            screen.showingSearch = false;
            return null;
        }

        ObjectList searchContacts = new ObjectList();
        int pageNum = 1;

        while (chunkAvailable) {
            // A page whose name array is null is skipped and the next page is loaded.
            if (container.getNames() == null || (container.getNames().length < 0)) {
                container = new ContactList2("allcontacts" + pageNum);
                chunkAvailable = container.load();
                pageNum++;
                continue;
            }

            ObjectList selectedItem = new ObjectList();
            for (int i = 0; i < container.getNames().length; i++) {
                if (container.getNames()[i].toLowerCase().indexOf(searchInput.toLowerCase()) >= 0 && !screen.navigator.hasFavorite(container.getIds()[i])) {
                    selectedItem.add(new Integer(i));
                    // The cap counts earlier pages too: with 28 stored hits, the second match on
                    // this page makes 30 and ends the scan of the page.
                    if (searchContacts.size() + selectedItem.size() < 30) {
                        continue;
                    }
                    break;
                }
            }

            for (int i = 0; i < selectedItem.size(); i++) {
                int idx = ((Integer) selectedItem.get(i)).intValue();
                searchContacts.add(UserModel.create(container.getNames()[idx], container.getIds()[idx], container.getSelected()[idx]));
            }

            // Reaching 30 returns at once without loading further pages.
            if (searchContacts.size() >= 30) {
                // stop search if 30 results found
                return searchContacts;
            }

            // continue iteration to next contact fetch chunk
            container = new ContactList2("allcontacts" + pageNum);
            chunkAvailable = container.load();
            pageNum++;
        }

        if (searchContacts.size() == 0) {
            screen.showingSearch = false;
            return null;
        }

        return searchContacts;
    }

    static void scheduleSearch(ContactListScreen screen) {
        // Stored in delayedTask so the next edit can cancel it; after 100 ms it decides whether to
        // start a network search.
        screen.delayedTask = new DelayedSearchTask(screen);
        screen.delayedTask.schedule(100L);
    }

    static boolean isSearchPending(ContactListScreen screen) {
        return screen.searchPending;
    }

    static String getLastSearch(ContactListScreen screen) {
        return screen.lastSearch;
    }

    /**
     * Returns the new value so a caller can set and use it in one expression.
     */
    static boolean setSearchPending(ContactListScreen screen, boolean searchState) {
        screen.searchPending = searchState;
        return searchState;
    }

    static String setLastSearch(ContactListScreen screen, String lastSearch) {
        screen.lastSearch = lastSearch;
        return lastSearch;
    }

    static FavoritesScreen getNavigator(ContactListScreen screen) {
        return screen.navigator;
    }
}
