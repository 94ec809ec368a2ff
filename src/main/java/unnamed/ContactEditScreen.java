/*
 * Screen for entering a name. It has a model area, an indicator, two secondary buttons and a text
 * input. Typing toggles whether a save command is offered. Save replaces collected emoticon
 * shortcuts with their emoji and sends a search to the owning ContactListScreen2. The photo and
 * name commands pick a file and submit it through callbacks that read this screen's input and
 * counter via the static accessors.
 */
package unnamed;

public final class ContactEditScreen extends ListPruner implements Callback, ObjectSink {

    private ContactListScreen2 store;

    private Part nameButton;
    private Part photoButton;

    private ObjectList emoticons;
    private AbstractListener nameInput;
    private Part backButton;
    private Part saveButton;
    
    /**
     * True while the input holds text; buildCommands offers save only then.
     */
    private boolean hasInput = false;
    private Layout indicator;
    /**
     * Incremented before each request to the store: on save, in onEntry, and through nextCounter
     * in both file callbacks.
     */
    private int counter = 0;
    
    private View leftButton;
    private View rightButton;
    
    private Layout titleBar;

    public ContactEditScreen(ContactListScreen2 store) {
        super();
        this.store = store;
        this.saveButton = BoundsUtil.createLabeledCommand(Localizer.getString((short) 165), this);
        this.backButton = BoundsUtil.createBackCommand(this);
        this.photoButton = BoundsUtil.createCommand((short) 68, this);
        this.nameButton = BoundsUtil.createCommand((short) 69, this);
        // hasInput starts false, so only the back command is installed until text is typed.
        this.setParentListener(buildCommands());
    }
    
    /**
     * Layout pieces are always dropped. Only a forced call also nulls the store, commands, input
     * and emoticons, so a non-forced call keeps the typed text.
     */
    protected final void onFocusChanged2(boolean forced) {
        this.leftButton = null;
        this.rightButton = null;
        this.indicator = null;
        this.titleBar = null;
        if(forced) {
            this.nameInput = null;
            this.model = null;
            this.store = null;
            this.saveButton = null;
            this.backButton = null;
            this.photoButton = null;
            this.nameButton = null;
            this.emoticons = null;
        }
    }

    public Recorder buildCommands() {
        if(this.hasInput)
            return Recorder.simple(this.saveButton, this.backButton);
        else
            return Recorder.simple(null, this.backButton);
    }

    /**
     * Rebuilds the title bar, both secondary items and the indicator each time. The input is
     * created only while it is null, so its text survives unless a forced onFocusChanged2 cleared
     * it.
     */
    protected final void onHidden() {
        this.titleBar = SslConnection.buildTitledPanel(Localizer.getString((short) 84));
        this.leftButton = WidgetFactory.getInstance().createSecondaryItem((short) 55, (short) 56, (short)55, this);
        this.rightButton = WidgetFactory.getInstance().createSecondaryItem((short) 57, (short) 58, (short)57, this);
        // Example: a width of 240, buttons 40 wide each and a quadWidth of 16 leave 240-40-40-16 =
        // 144 for the input.
        int w = BaseMidlet.displayCanvas.getWidth() - this.leftButton.getWidth2() - this.rightButton.getWidth2() - Metrics.quadWidth;
        if(this.nameInput == null)
            this.nameInput = ListIcons.getInstance().createItemByIndex((short) 57, w, this, this.nameInput);
        this.indicator = SslConnection.getIndicatorIcon();
    }
    
    public final void buildContent() {
        // Height of the bottom band that holds the button row.
        int gap = 28 + Metrics.doubleHeight;
        // The model fills the space between the title bar and the band; a height of 320 with a
        // title of 30 and a gap of 40 leaves 250.
        this.model.setBounds(0, this.titleBar.getHeight2(), this.getWidth2(), this.getHeight2() - this.titleBar.getHeight2() - gap);
        
        this.indicator.setCapacity(0);
        // The indicator is placed directly below the model's bottom edge.
        this.indicator.remove(this.model.getIndex() + this.model.getHeight2());
        
        // Each control's setCapacity value is the previous control's getDepth plus its width plus
        // unitWidth, chaining left button, right button, then input.
        this.leftButton.setCapacity(this.getDepth() + Metrics.unitWidth);
        this.rightButton.setCapacity(this.leftButton.getDepth() + this.leftButton.getWidth2() + Metrics.unitWidth);
        this.nameInput.setCapacity(this.rightButton.getDepth() + this.rightButton.getWidth2() + Metrics.unitWidth);
        
        // Centres each control vertically in the band under the indicator: a gap of 40 and an item
        // height of 24 give an offset of (40-24)>>1 = 8.
        this.leftButton.remove(this.indicator.getIndex() + this.indicator.getHeight2() + ((gap-this.leftButton.getHeight2()) >> 1));
        this.rightButton.remove(this.indicator.getIndex() + this.indicator.getHeight2() + ((gap-this.rightButton.getHeight2()) >> 1));
        this.nameInput.remove(this.indicator.getIndex() + this.indicator.getHeight2() + ((gap-this.nameInput.getHeight2()) >> 1));
        
        this.addChild(this.titleBar);
        this.addChild(this.model);
        this.addChild(this.indicator);
        this.addChild(this.rightButton);
        this.addChild(this.leftButton);
        this.addChild(this.nameInput);
        
        Handle[][] grid = new Handle[2][];
        // The model fills all three columns of row 0, so each control in row 1 has a cell above
        // it.
        grid[0] = new Handle[] { this.model, this.model, this.model };
        grid[1] = new Handle[] { this.leftButton, this.rightButton, this.nameInput };
        this.setFocusGrid(grid);
        
        this.setFocusItem(this.leftButton);
    }
    
    /**
     * Ignores the parameters and fires a click on the model.
     */
    protected final void store(Object parameters) {
        this.model.fireClick();
    }
    
    public final void setFlag(Part source, byte type) {

        if(source == this.backButton) {
            Node.goBack();
            return;
        }

        if(source == this.saveButton) {
            String c = nameInput.getValue();
            // Null or empty text sends nothing.
            if(c != null && c.length() > 0 && c.length() > 0) {
                if(this.emoticons != null) {
                    // Each collected shortcut is replaced everywhere by its emoji; "hi :)" with
                    // shortcut ":)" becomes "hi " plus that emoji.
                    for(int i=0 ; i<this.emoticons.size() ; i++) {
                        Emoticon e = (Emoticon) this.emoticons.get(i);
                        if(c.indexOf(e.getShortcut()) >= 0)
                            // Replace!
                            c = BoundsUtil.replaceAll(c, e.getShortcut(), e.getEmoji());
                    }
                }
                // Emoticons are forgotten after a save, so the next text starts without any.
                this.emoticons = null;
                this.counter++;
                this.store.search(c);
            }
            return;
        }

        if(source == this.photoButton) {
            // The result arrives in ContactEditCallback, which submits the file with the trimmed
            // name.
            MainFlow.getInstance().showMessage(this.store, new ContactEditCallback(this));
            return;
        }

        if(source == this.nameButton) {
            // A chosen path returns to NameEditCallback, which wraps it and submits it as a photo
            // request.
            Launcher2.getInstance().requestFile(new NameEditCallback(this));
            return;
        }
    }
	
    public void accept(Object source) {
    	// The left button opens a menu of the photo and name commands. Both were created with this
    	// screen as their listener.
    	if(source == this.leftButton) {
            ObjectList alt = new ObjectList();
            alt.add(this.photoButton);
            alt.add(this.nameButton);
            MenuListScreen menu = new MenuListScreen(BoundsUtil.createMenu(alt));
            BaseMidlet.displayCanvas.pushScreen(menu);
            return;
    	}
        
        if(source == this.rightButton) {
            MainFlow.getInstance().openPanel(this.store, new ResultDispatcher(this.store));
            return;
    	}
    }

    /**
     * Acts only when the text crosses between empty and non-empty. It flips hasInput and
     * reinstalls the commands, so save appears or disappears.
     */
    public void setEntry(Handle source, int keyCode) {
        String c = nameInput.getValue();
        if((c == null || c.length() == 0) && this.hasInput) {
            this.hasInput = false;
            // Suppression wraps only the command swap; focus then returns to the input.
            if(this.nameInput instanceof TextEditorItem) ((TextEditorItem)this.nameInput).setSuppressed(true);
            this.setParentListener(this.buildCommands());
            if(this.nameInput instanceof TextEditorItem) ((TextEditorItem)this.nameInput).setSuppressed(false);
            this.setFocusItem(this.nameInput);
            return;
        }
        if(c != null && c.length() > 0 && !this.hasInput) {
            this.hasInput = true;
            if(this.nameInput instanceof TextEditorItem) ((TextEditorItem)this.nameInput).setSuppressed(true);
            this.setParentListener(this.buildCommands());
            if(this.nameInput instanceof TextEditorItem) ((TextEditorItem)this.nameInput).setSuppressed(false);
            this.setFocusItem(this.nameInput);
        }
    }

    /**
     * Sends the entry's title to the store as a name request.
     */
    public void onEntry(TitledEntry source) {
        String title = source.getTitle();
        this.counter++;
        this.store.submitName(title);
    }

    /**
     * Records the emoticon once for use at save time and appends its shortcut to the text. It then
     * runs setEntry so save appears if the text had been empty.
     */
    public void addEmoticon(Emoticon e) {
        if(this.emoticons == null)
            this.emoticons = new ObjectList();
        if(!this.emoticons.contains(e))
            this.emoticons.add(e);
        String l = e.getShortcut();
        this.nameInput.count();
        String c = nameInput.getValue();
        if(c == null)
            c = "";
        c += l;
        this.nameInput.accept(c);
        this.setEntry(this.nameInput, 0);
    }

    static ContactListScreen2 getStore(ContactEditScreen screen) {
        return screen.store;
    }

    static AbstractListener getInput(ContactEditScreen screen) {
        return screen.nameInput;
    }

    /**
     * Post-increment: a counter of 3 returns 3 and leaves 4.
     */
    static int nextCounter(ContactEditScreen screen) {
        return screen.counter++;
    }
}
