package unnamed;

/**
 * Hosts one LibraryForm; step actions map to LibraryModel loads.
 */
public class ReaderScreen extends DelegatingHolder {
    private LibraryForm form;
    private byte mode;
    private boolean forceUpdate;

    public ReaderScreen(boolean restored, boolean forceUpdate) {

        this.restored = restored;
        this.forceUpdate = forceUpdate;
        this.doWork();
    }

    protected final void onDestroy(boolean destroyed) {
        if(destroyed) {
            this.form = null;
        }

    }

    public final void showLibrary() {
        this.form = new LibraryForm(this);
        this.form.replaceData(LibraryModel.getInstance().getShelf());
        this.replaceScreen(this.form);
    }

    /**
     * Creates and shows the form only once.
     */
    protected final void doWork() {
        if(this.form == null) {
            this.form = new LibraryForm(this);
            this.show(this.form);
        }

    }

    public final ScreenBase currentStep() {
        return this.form;
    }

    protected final void fireClick() {
        // Only a restored screen whose loadState result was 1 dispatches. mode then becomes -1, so
        // this happens once.
        if(this.restored && this.mode == 1) {
            this.mode = -1;
            LibraryModel.getInstance().markPending();

            byte requestFlag = 0;
            // The flag is 2 only when no invocation argument is waiting.
            if(ContentRequestManager.invocationArgument == null) {
                requestFlag = 2;
            }

            this.dispatch(null, new ClearCallback2(this), new OpenCallback(this), null, new ExitCallback3(this), null, null, true, requestFlag, (byte)0);
        } else if(this.forceUpdate) {
            SyncScheduler.getInstance().onUpdate();
        } else {
            SyncScheduler.getInstance().onShown();
        }

    }

    /**
     * Action 0 returns the stored shelf, loading state first when restored. Action 1 is
     * clearShelf, 2 is loadShelf, 3 is reloadShelf, and anything else gives null. A null from 2 or
     * 3 means no items came back.
     */
    protected final Object step(byte action, Object argument) {
        ConversationList list;
        if(action == 0) {
            if(!this.restored) {
                // a list put back under a flow (showLibrary) that holds the shelf's own conversations: keep them
                return LibraryModel.getInstance().getShelf();
            }
            this.mode = LibraryModel.getInstance().loadState();
            return LibraryModel.getInstance().getShelf();
        } else if(action == 1) {
            LibraryModel.getInstance().clearShelf();
            return LibraryModel.getInstance().getShelf();
        } else if(action == 2) {
            list = LibraryModel.getInstance().loadShelf();
            if(list != null) {
                return list;
            } else {
                return null;
            }
        } else {
            if(action == 3) {
                list = LibraryModel.getInstance().reloadShelf();
                if(list != null) {
                    return list;
                }
            }

            return null;
        }
    }

    /**
     * Tries the tid as given, then with a "t_" prefix, and throws IllegalStateException when
     * neither is on the shelf.
     */
    static void openTid(ReaderScreen screen, String response) throws ParseException {
        ReaderScreen target = screen;
        String tid = (new JsonObject(response)).getString("unified_tid");
        Conversation conversation;
        if((conversation = LibraryModel.getInstance().findItem(tid)) == null) {
            conversation = LibraryModel.getInstance().findItem("t_" + tid);
        }

        if(conversation == null) {
            throw new IllegalStateException();
        } else {
            MainFlow.getInstance();
            MainFlow.loadGame(target, conversation);
        }
    }

    static void updateParentChain() {
        SyncScheduler.getInstance().onUpdate();
    }
}
