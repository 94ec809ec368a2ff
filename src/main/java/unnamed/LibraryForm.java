package unnamed;

/**
 * Conversation list screen. A rebuilt list is a ConfirmItem header, then one MessageScreen2 per
 * conversation, then an OptionItem footer in mode two.
 */
public final class LibraryForm extends ListScreenBase implements ObjectSink {
    private ReaderScreen owner;
    private Part backCommand;
    private boolean syncOnReturn;
    private Part syncCommand;
    private Part openCommand;
    private Part menuCommand;
    private Part selectCommand;
    /**
     * Static, so every LibraryForm shares it. applyChange adds one and a non-empty onItemAdded
     * takes one away, never below 0. store shows the header row only while it is above 0.
     */
    private static int loadDepth = 0;


    public LibraryForm(ReaderScreen owner) {

        this.owner = owner;
        this.backCommand = new Part(SpriteFactory.getTexture((short) 17), 0, this);
        this.syncCommand = BoundsUtil.createCommand((short) 66, this);
        this.openCommand = BoundsUtil.createCommand((short) 67, this);
        this.menuCommand = BoundsUtil.createCommand((short) 164, this);
        this.selectCommand = new Part(SpriteFactory.getTexture((short) 96), SpriteFactory.getTexture((short) 96), this);
        this.setParentListener(this.buildCommands());
    }

    /**
     * After destruction the model is null, so onItemAdded, applyChange and store return without
     * touching the list.
     */
    protected final void onFocusChanged2(boolean destroyed) {
        if(destroyed) {
            this.owner = null;
            ((ScreenBase)this).model = null;
            this.backCommand = null;
            this.syncCommand = null;
            this.openCommand = null;
        }
    }

    public final void onRefresh() {
        this.repaint();
    }

    public final void buildContent2() {
        Handle banner;
        // With a ready banner, the list sits below it and loses the banner's height, and focus
        // cycles to the banner first. Without one, the list fills the bar height.
        if((banner = RuleRewriter.getInstance().findReadyResult()) != null) {
            ((DialogForm)banner).setListener(this);
            ((ScreenBase)this).model.setBounds(0, banner.getHeight2(), this.getWidth2(), ActionBarLayout.getBarHeight() - banner.getHeight2());
            this.addChild((Layout) ((ScreenBase) this).model);
            this.addChild((Layout)banner);
            this.setFocusRing(new Handle[]{banner, ((ScreenBase) this).model});
            this.setFocusItem(((ScreenBase)this).model);
        } else {
            ((ScreenBase)this).model.setBounds(0, 0, this.getWidth2(), ActionBarLayout.getBarHeight());
            this.addChild((Layout)((ScreenBase) this).model);
            // A leading EmptyView placeholder is dropped only when there is no banner.
            if(((ScreenBase)this).model.getItem(0) instanceof EmptyView) {
                ((ScreenBase)this).model.remove(0);
            }

            this.setFocusChain(new Handle[]{((ScreenBase)this).model});
            this.setFocusItem(((ScreenBase)this).model);
        }

    }

    /**
     * Dispatches on the command's identity; the type is not read. Back reloads, open shows the
     * intro, and menu and select both restart.
     */
    public final void setFlag(Part command, byte type) {
        if(command == this.backCommand) {
            MainFlow flow = MainFlow.getInstance();
            ReaderScreen screen = this.owner;
            flow.reloadGame();
        } else {
            // syncOnReturn makes the next store play the second refresh sound once the data
            // arrives.
            if(command == this.syncCommand) {
                SoundPlayer.getInstance().playPullToRefresh1();
                this.syncOnReturn = true;
                ReaderScreen screen = this.owner;
                LibraryForm form = this;
                // Requests step action 0 from the owner, which returns the shelf.
                screen.requestStep(this, (byte) 0);
                return;
            }

            if(command == this.openCommand) {
                MainFlow.getInstance();
                MainFlow.showIntro(this.owner);
            } else if(command == this.menuCommand || command == this.selectCommand) {
                MainFlow flow = MainFlow.getInstance();
                ReaderScreen screen = this.owner;
                flow.restartGame();
            }
        }

    }

    public final Recorder buildCommands() {
        return BoundsUtil.createRecorder(new Part[]{this.syncCommand, this.openCommand}, this.selectCommand, this.backCommand);
    }

    /**
     * Empty data resets loadDepth to 0 and fires the screen click instead of rebuilding. Otherwise
     * loadDepth drops by one, so after two applyChange calls and one onItemAdded it is 1.
     */
    public final void onItemAdded(Object data) {
        if(((ScreenBase)this).model == null) {
            return;
        } else {
            ConversationList list;
            if((list = (ConversationList)data).getItems().size() == 0) {
                loadDepth = 0;
                this.fireClick();
                return;
            }

            --loadDepth;
            if(loadDepth < 0) {
                loadDepth = 0;
            }

            ((ScreenBase)this).model.fireClick();
            ObjectList items = new ObjectList();
            items.add(new ConfirmItem(this.owner));

            MessageScreen2 entry;
            for(int index = 0; index < list.getItems().size(); ++index) {
                (entry = new MessageScreen2()).bind(this, list.getItems().get(index));
                items.add(entry);
            }

            OptionItem option;
            OptionItem footer = option = new OptionItem(this.owner);
            ReaderScreen screen = this.owner;
            footer.setModeTwo();
            items.add(option);
            ((ScreenBase)this).model.replaceItems(items);
        }
    }

    /**
     * Empty data calls onShow and leaves loadDepth as it was. Otherwise loadDepth rises by one
     * before the list is rebuilt with its header.
     */
    public final void applyChange(Object data, byte type) {
        if(((ScreenBase)this).model == null) {
            return;
        } else {
            ConversationList list;
            if((list = (ConversationList)data).getItems().size() == 0) {
                this.onShow();
                return;
            }

            ++loadDepth;
            ((ScreenBase)this).model.fireClick();
            ObjectList items = new ObjectList();
            items.add(new ConfirmItem(this.owner));

            MessageScreen2 entry;
            for(int index = 0; index < list.getItems().size(); ++index) {
                (entry = new MessageScreen2()).bind(this, list.getItems().get(index));
                items.add(entry);
            }

            OptionItem option;
            OptionItem footer = option = new OptionItem(this.owner);
            ReaderScreen screen = this.owner;
            footer.setModeTwo();
            items.add(option);
            ((ScreenBase)this).model.replaceItems(items);
        }
    }

    protected final void store(Object data) {
        if(((ScreenBase)this).model == null) {
            return;
        }

        // Cleared before playing, so the sound plays once per sync command.
        if(this.syncOnReturn) {
            this.syncOnReturn = false;
            SoundPlayer.getInstance().playPullToRefresh2();
        }

        ConversationList list = (ConversationList)data;
        ((ScreenBase)this).model.fireClick();
        int count;
        // An empty list becomes a single IconItem 44 instead of the usual header, rows and footer.
        if((count = list.getItems().size()) == 0) {
            ((ScreenBase)this).model.appendItem(new IconItem((short) 44));
        } else {
            ObjectList items = new ObjectList();
            // The header row appears only while loadDepth is above 0.
            if(loadDepth > 0) {
                items.add(new ConfirmItem(this.owner));
            }

            MessageScreen2 entry;
            for(int index = 0; index < count; ++index) {
                (entry = new MessageScreen2()).bind(this, list.getItems().get(index));
                items.add(entry);
            }

            OptionItem option;
            OptionItem footer = option = new OptionItem(this.owner);
            ReaderScreen screen = this.owner;
            footer.setModeTwo();
            items.add(option);
            ((ScreenBase)this).model.replaceItems(items);
        }
    }

    /**
     * Anything other than a Conversation is ignored.
     */
    public final void accept(Object data) {
        if(data instanceof Conversation) {
            ReaderScreen screen = this.owner;
            Conversation conversation = (Conversation)data;
            ReaderScreen target = screen;
            MainFlow.getInstance();
            MainFlow.loadGame(target, conversation);
        }

    }
}
