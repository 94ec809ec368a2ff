/*
 * Coordinates contact selection. doWork shows a ContactPickerScreen once. step(0) loads stored
 * contact pages into that picker, syncs favorites and users, and returns the favorites record. The
 * item list and edit screen it pushes send search, name and photo requests back here, and each one
 * is dispatched with a ResponseHandler.
 */
package unnamed;

public final class ContactListScreen2 extends DelegatingHolder {
    public SyncedUsers users;
    protected ContactPickerScreen picker;
    private ItemListScreen itemList;
    private ContactEditScreen editScreen;
    private ObjectList contacts;
    private MessageModel message;
    private Callback callback;

    private Callback listener;
    /**
     * Set only by the listener constructor; when true, step(0) first runs a FriendsInfoRequest and
     * the picker is built with it.
     */
    private boolean refresh = false;

    public ContactListScreen2(Callback listener, boolean refresh) {
        super();
        this.listener = listener;
        this.refresh = refresh;
    }

    /**
     * This constructor leaves listener null and refresh false, so finish pops back.
     */
    public ContactListScreen2(MessageModel message, Callback listener) {
        super();
        this.message = message;
        this.callback = listener;
    }
    
    /**
     * Only a forced destroy releases these references.
     */
    protected final void onDestroy(boolean forced) {
        if(forced) {
            this.picker = null;
            this.listener = null;
            this.editScreen = null;
            this.contacts = null;
            this.message = null;
            this.listener = null;
        }
    }

    public final boolean hasMessage() {
        return this.message != null;
    }

    protected final void doWork() {
        // The picker is built and shown once; later calls do nothing while it exists.
        if(this.picker == null) {
            this.picker = new ContactPickerScreen(this, this.refresh);
            this.show(this.picker);
        }
    }

    public final ScreenBase currentStep() {
        return this.picker;
    }

    public final void showItems(ObjectList source) {
        // The back command's ContactListCallback copies the selections to the picker.
        Part backButton = BoundsUtil.createBackCommand(new ContactListCallback(this));
        this.itemList = new ItemListScreen(true, null, backButton, (short) 84);
        this.itemList.setItems(source);
        this.pushScreen(this.itemList);
    }

    public final void showContacts(ObjectList source) {
        this.contacts = source;
        this.editScreen = new ContactEditScreen(this);
        this.pushScreen(this.editScreen);
    }

    public final void search(String name) {
        this.submitRequest(name, null, null, (byte) 0);
    }

    public final void submitWithPhoto(RegularFile file, String name) {
        this.submitRequest(name, null, file, (byte) 2);
    }

    public final void submitName(String name) {
        this.submitRequest(null, name, null, (byte) 1);
    }

    /**
     * Op 0 comes from search (name only), 1 from submitName (sign only) and 2 from submitWithPhoto
     * (name and file).
     */
    private void submitRequest(String name, String sign, RegularFile file, byte op) {
        RequestAction req = new RequestAction(this, op, name, file, sign);
        this.dispatch(null, req, new ResponseHandler(this), null, null, null, null, false, (byte) 0, (byte) 2);
    }

    /**
     * With a listener, the result is reported as null and no goBack is done here.
     */
    public final void finish() {
        if(this.listener != null) {
            this.listener.onResult(null);
            return;
        }
        Node.goBack();
    }

    protected final Object step(byte id, Object result) {
        // Only id 0 does work; any other id returns null.
        if(id == 0) {
            if(this.refresh) {
                new FriendsInfoRequest().getMode();
            }
            SyncScheduler.getInstance().syncContacts();
            if(this.picker != null) {
                ContactPickerScreen picker = this.picker;
                ContactList2 l = new ContactList2("allcontacts0");
                // Pages are read from allcontacts0, allcontacts1 and so on until a load fails. If
                // the first load fails, the picker gets an empty list.
                boolean hasMore = l.load();
                ObjectList s;
                if(!hasMore)
                    s = new ObjectList();
                else {
                    s = new ObjectList();
                    int i = 1;
                    while(hasMore) {
                        if(l.getNames() != null && l.getNames().length >= 0) {
                            for(int n=0 ; n<l.getNames().length ; n++)
                                s.add(UserModel.create(l.getNames()[n], l.getIds()[n], l.getSelected()[n]));
                        }
                        // If allcontacts0 and allcontacts1 load and allcontacts2 does not, two
                        // pages are merged.
                        l = new ContactList2("allcontacts" + i);
                        hasMore = l.load();
                        i++;
                    }
                }
                picker.setInitialSelection(s);
            }
            ContactList2 l = new ContactList2("favorites");
            NetworkTask req = new FriendsFqlRequest();
            // The favorites list is given to FriendsFqlRequest; its current record becomes step's
            // result.
            req.run(l);
            ContactList2 r = (ContactList2) req.getCurrentRecord();
            this.users = new SyncedUsers();
            this.users.load();
            OnlineUsersCache.getInstance().preparePending();
            return r;
        }
        return null;
    }

    static ItemListScreen getLoader(ContactListScreen2 screen) {
        return screen.itemList;
    }

    /**
     * Always returns null after clearing the list.
     */
    static ItemListScreen clearLoader(ContactListScreen2 screen) {
        screen.itemList = null;
        return null;
    }

    static ObjectList getContacts(ContactListScreen2 screen) {
        return screen.contacts;
    }

    static MessageModel getMessage(ContactListScreen2 screen) {
        return screen.message;
    }

    static Callback getCallback(ContactListScreen2 screen) {
        return screen.callback;
    }

    static Callback clearCallback(ContactListScreen2 screen) {
        screen.callback = null;
        return null;
    }

    static ContactEditScreen getEditScreen(ContactListScreen2 screen) {
        return screen.editScreen;
    }
}
