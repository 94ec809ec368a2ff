/*
 * Modal list with two modes. Given strings, it shows optional title and header rows and one
 * MediaScreen per option, either single-select or grouped multi-select, and reports the choice to
 * a Callback when a command fires. Given an ObjectList of UserModel entries, it lists each
 * contact's picture and name under a title carrying the count, and it has no listener.
 * onBuildLayers lays the rows out the same way MenuListScreen does, accept tracks the tapped
 * index, and setFlag closes the screen and calls the listener.
 */
package unnamed;

public final class SelectionListScreen extends Action {

    private int defaultIndex;
    private boolean multiSelect;
    private String title;
    private String header;
    private String[] options;
    private Callback resultListener;

    /**
     * okCommand holds the command made by createBackCommand and backCommand holds the one made by
     * createOkCommand; setFlag branches on these fields as assigned.
     */
    private Part okCommand = BoundsUtil.createBackCommand(this);
    private Part backCommand = BoundsUtil.createOkCommand(this);
    public final Recorder createWidget(int i) {
        return Recorder.simple(backCommand, okCommand);
    }
    private ObjectList contactData;
    /**
     * Null means nothing is chosen; in multi-select this holds only the last index tapped.
     */
    private Integer selectedIndex;

    public SelectionListScreen(String[] list, int idx, boolean multi, String title, String header, Callback listener) {
        super(null);
        this.options = list;
        this.header = header;
        this.resultListener = listener;
        this.title = title;
        this.defaultIndex = idx;
        this.multiSelect = multi;
    }

    public SelectionListScreen(ObjectList list) {
        super(null);
        this.contactData = list;
        this.title = Localizer.getFormattedString((short) 151, new StringBuffer().append(list.size()).toString());
        // With backCommand null, createWidget receives a null first command, and a null part
        // matches setFlag's second branch.
        this.backCommand = null;
    }

    protected final int getBackgroundColor() {
        return ColorScheme.colorNavyDark;
    }

    public final void onBuildLayers() {
        ObjectList list = new ObjectList();
        int h = 0;

        if (title != null && title.length() > 0) {
            BaseScreen title = new BaseScreen(this.title,
                    (short) 8, BoundsUtil.fontBold, false, false);
            title.setFocusable(true);
            title.alignCenter();
            title.setVerticalPadding(Metrics.tripleHeight);
            list.add(title);
            h += title.measureHeight(BaseMidlet.displayCanvas.getWidth());
        }

        if (header != null && header.length() > 0) {
            BaseScreen header = new BaseScreen(this.header,
                    (short) 64, BoundsUtil.colorSilver, false, false);
            header.alignCenter();
            header.enableWrap();
            header.setFocusable(false);
            list.add(header);
            h += header.measureHeight(BaseMidlet.displayCanvas.getWidth());
        }

        if (contactData != null) {
            for (int j = 0; j < contactData.size(); j++) {
                SelectableScreen item = new SelectableScreen(((UserModel) contactData.get(j)).getPictureUrlMedium(),
                        ((UserModel) contactData.get(j)).getFullName(),
                        (short) 64, BoundsUtil.colorSilver);
                item.setFocusable(true);
                item.setVerticalPadding(Metrics.tripleHeight);
                list.add(item);
                h += item.measureHeight(BaseMidlet.displayCanvas.getWidth());
            }
        } else if (!multiSelect) {
            for (int j = 0; j < options.length; j++) {
                MediaScreen screen = new MediaScreen(options[j], BoundsUtil.colorDark);
                screen.setFocusable(true);
                screen.loadModel(null, false, (j == defaultIndex));
                // The default option starts selected, so selectedIndex is set before any tap; an
                // idx outside the range leaves it null.
                if (j == defaultIndex) selectedIndex = new Integer(j);
                screen.detachWithTag(this, new Integer(j));
                screen.setVerticalPadding(Metrics.tripleHeight);
                list.add(screen);
                h += screen.measureHeight(BaseMidlet.displayCanvas.getWidth());
            }
        } else {
            GroupHolder group = new GroupHolder();
            int j = 0;
            while (j < options.length) {
                MediaScreen mediaScreen = new MediaScreen(options[j], BoundsUtil.colorDark);
                mediaScreen.setFocusable(true);
                // All multi-select rows share one GroupHolder.
                mediaScreen.loadModel(group, true, (j == defaultIndex));
                if (j == defaultIndex) selectedIndex = new Integer(j);
                mediaScreen.bind(this, new Integer(j));
                mediaScreen.setVerticalPadding(Metrics.tripleHeight);
                list.add(mediaScreen);
                h += mediaScreen.measureHeight(BaseMidlet.displayCanvas.getWidth());
                j++;
            }
        }

        // Same sizing as the menu list: the summed height, capped at screen height minus one row.
        int mh = Math.min(getHeight2() - UiStyles.rowHeight, h);
        layer = new LayoutAdapter(SpriteFactory.createColorBlock(-1, BaseMidlet.displayCanvas.getWidth(), mh));
        BoundsUtil.centerHorizontally(layer);
        layer.remove(getHeight2() - layer.getHeight2());

        LayoutAdapter divider = new LayoutAdapter(SpriteFactory.createColorBlock(ColorScheme.colorBlue, BaseMidlet.displayCanvas.getWidth(), 6));
        divider.setCapacity(0);
        divider.remove(layer.getIndex() - divider.getHeight2());

        ((BaseScreen3) this).widgets.setBounds(layer.getDepth(), layer.getIndex(), layer.getWidth2(), layer.getHeight2());
        ((BaseScreen3) this).widgets.replaceItems(list);

        WidgetFactory.getInstance();
        addChild((Layout) ComponentFactory2.createBackground(this, BaseMidlet.displayCanvas.getWidth(), divider.getIndex()));
        addChild(divider);
        addChild(layer);
        addChild((Layout) ((BaseScreen3) this).widgets);
        setFocusChain(new Handle[] {((BaseScreen3) this).widgets});
        setFocusItem(((BaseScreen3) this).widgets);
    }

    public final void accept(Object obj) {
        if (obj instanceof Integer) {
            if (multiSelect) {
                selectedIndex = (Integer) obj;
            } else {
                // Single-select toggles. Starting from default 2, a tap on any row clears the
                // choice to null, and the next tap stores that row's index, e.g. 4.
                if (selectedIndex == null) {
                    selectedIndex = (Integer) obj;
                } else {
                    selectedIndex = null;
                }
            }
            return;
        } else {
            // Any non-Integer object takes the okCommand path.
            setFlag(okCommand, (byte) 7);
            return;
        }
    }

    public final void setFlag(Part part, byte flag) {
        if (part == okCommand) {
            // okCommand drops the contact list and closes the screen; only single-select reports,
            // and it reports null.
            contactData = null;
            BaseMidlet.displayCanvas.removeScreen((Refreshable) (this));
            if (!multiSelect && resultListener != null) resultListener.onResult(null);
        } else if (part == backCommand) {
            BaseMidlet.displayCanvas.removeScreen((Refreshable) (this));
            if (multiSelect) {
                if (resultListener != null) resultListener.onResult(selectedIndex);
            } else {
                if (selectedIndex != null) {
                    if (resultListener != null) resultListener.onResult(selectedIndex);
                } else {
                    // Single-select with nothing chosen reports Integer -1, while multi-select
                    // passes selectedIndex even when it is null.
                    if (resultListener != null) resultListener.onResult(new Integer(-1));
                }
            }
            // With the listener cleared, a later backCommand still closes the screen but calls
            // nothing.
            resultListener = null;
        }
    }

    public final int encode(int i) {
        // Code -32666 closes the screen without calling the listener and returns 3.
        if (i == -32666) {
            BaseMidlet.displayCanvas.removeScreen((Refreshable) (this));
            return 3;
        }

        return super.encode(i);
    }

}
