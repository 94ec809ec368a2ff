/*
 * Shows countries as uppercased CountryEntry names under a search field. Typing sets the
 * SearchFilter text and reruns the SlotLoader over the list model, and choosing a row passes that
 * entry's code to the navigator through setHeader. The rows are built once in the constructor,
 * while buildContent recreates the search field and title and lays them out on each build.
 */
package unnamed;

public final class ContactPickerForm extends Container implements Callback, ObjectSink {

    private Callback navigator;

    private Model contactList;
    private ObjectList contacts;
    private SlotLoader slotLoader;
    private AbstractListener searchField;
    private SearchFilter searchFilter;
    private Layout titlePanel;

    public ContactPickerForm(Callback screenNavigator, ObjectList countries) {
        navigator = screenNavigator;
        contacts = countries;
        contactList = new Model();
        searchFilter = new SearchFilter();
        // The loader gets the model and filter here, so setEntry only has to change the filter
        // text and call run.
        slotLoader = new SlotLoader(contactList, searchFilter);

        setParentListener(Recorder.simple(null, BoundsUtil.createBackCommand(this)));

        // render

        contactList.fireClick();

        ObjectList countryItems = new ObjectList();

        // Names are uppercased only for display; the row keeps the original CountryEntry.
        for (int i = 0; i < contacts.size(); ++i) {
            String name = ((CountryEntry) contacts.get(i)).getName();
            name = name.toUpperCase();

            BaseScreen baseItem = new BaseScreen(name, (short) 4, BoundsUtil.colorSecondary, true, false);
            ItemBase countryItem = baseItem;
            baseItem.setVerticalPadding(Metrics.doubleHeight);
            // Binding stores the CountryEntry with the row, so accept receives the entry itself
            // when the row is chosen.
            countryItem.bind(this, contacts.get(i));
            countryItems.add(countryItem);
        }

        contactList.replaceItems(countryItems);
    }

    protected final void onFocusChanged2(boolean releaseMain) {
        if (releaseMain) {
            navigator = null;
            contactList = null;
            contacts = null;
             
            searchField = null;

            if (slotLoader != null) {
                // setActive receives releaseMain, which is true on this branch, before the loader
                // is dropped.
                slotLoader.setActive(releaseMain);
                slotLoader = null;
            }

            searchFilter = null;
            titlePanel = null;
        }
    }

    public final void setFlag(Part command, byte type) {
        Node.goBack();
    }

    public final void accept(Object source) {
        if (source instanceof CountryEntry) {
            navigator.setHeader(((CountryEntry) source).getCode());
        }
    }

    public final void setEntry(Handle component, int eventType) {
        if (component instanceof AbstractListener) {
            String str = searchField.getValue();
            // A null field value counts as empty text, so the filter never gets null.
            if (str == null) {
                str = "";
            }

            searchFilter.setFilter(str);
            slotLoader.run();
        }
    }

    public final void buildContent() {
        ComponentFactory c = ListIcons.getInstance();

        AbstractListener prevInput = searchField;
        searchField = c.createItem(Localizer.getString((short) 56), BoundsUtil.colorDefaultText, BoundsUtil.colorSecondary, (byte) 0, this, BaseMidlet.displayCanvas.getWidth() - Metrics.quadWidth, 28, 1, prevInput, (short) 64);

        Layout dummy = SslConnection.getIndicatorIcon();
        titlePanel = SslConnection.buildTitledPanel(Localizer.getString((short) 82));

        titlePanel.setCapacity(0);
        titlePanel.remove(0);

        searchField.remove(titlePanel.getIndex() + titlePanel.getHeight2() + Metrics.unitHeight);
        // Centres the field: with a width of 240 and a 200-wide field the value is (240 - 200) >>
        // 1 = 20.
        searchField.setCapacity((getWidth2() - searchField.getWidth2() >> 1));

        dummy.setCapacity(0);
        dummy.remove(searchField.getIndex() + searchField.getHeight2() + Metrics.unitHeight);
        
        int y = dummy.getIndex() + dummy.getHeight2();
        // The list starts below the spacer and takes the rest of the height.
        contactList.setBounds(0, y, getWidth2(), getHeight2() - y);

        addChild(titlePanel);
        addChild((Layout) searchField);

        addChild((Layout) contactList);
        addChild(dummy);

        setFocusRing(new Handle[]{searchField, contactList});
        setFocusItem(contactList);
    }
}
