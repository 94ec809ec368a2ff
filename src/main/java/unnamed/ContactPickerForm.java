package unnamed;

public final class ContactPickerForm extends Form2 implements Callback, Listener {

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
        slotLoader = new SlotLoader(contactList, searchFilter);

        setCommands(Recorder.simple(null, ApiConfig.createBackCommand(this)));

        // render

        contactList.fireClick();

        ObjectList countryItems = new ObjectList();

        for (int i = 0; i < contacts.size(); ++i) {
            String name = ((CountryEntry) contacts.get(i)).getName();
            name = name.toUpperCase();

            BaseScreen baseItem = new BaseScreen(name, (short) 4, ApiConfig.bodyFont, true, false);
            TaggedItem countryItem = baseItem;
            baseItem.setItemHeight(LayoutMetrics.doubleHeight);
            countryItem.attachWithTag(this, contacts.get(i));
            countryItems.add(countryItem);
        }

        contactList.replaceItems(countryItems);
    }

    protected final void release(boolean releaseMain) {
        if (releaseMain) {
            navigator = null;
            contactList = null;
            contacts = null;
             
            searchField = null;

            if (slotLoader != null) {
                slotLoader.setActive(releaseMain);
                slotLoader = null;
            }

            searchFilter = null;
            titlePanel = null;
        }
    }

    public final void onCommand(Part command, byte type) {
        Node.goBack();
    }

    public final void accept(Object source) {
        if (source instanceof CountryEntry) {
            navigator.setHeader(((CountryEntry) source).getCode());
        }
    }

    public final void onInputChanged(Handle component, int eventType) {
        if (component instanceof AbstractListener) {
            String str = searchField.getText();
            if (str == null) {
                str = "";
            }

            searchFilter.setFilter(str);
            slotLoader.run();
        }
    }

    public final void layout() {
        ComponentFactory c = ListIcons.getInstance();

        AbstractListener prevInput = searchField;
        searchField = c.createItem(LocaleInfo.getString((short) 56), ApiConfig.hintFont, ApiConfig.bodyFont, (byte) 0, this, App.displayCanvas.getWidth() - LayoutMetrics.quadWidth, 28, 1, prevInput, (short) 64);

        Layout dummy = SslConnection.getIndicatorIcon();
        titlePanel = SslConnection.buildTitledPanel(LocaleInfo.getString((short) 82));

        titlePanel.setLeft(0);
        titlePanel.setTop(0);

        searchField.setTop(titlePanel.getTop() + titlePanel.getHeight2() + LayoutMetrics.unitHeight);
        searchField.setLeft((getWidth2() - searchField.getWidth2() >> 1));

        dummy.setLeft(0);
        dummy.setTop(searchField.getTop() + searchField.getHeight2() + LayoutMetrics.unitHeight);
        
        int y = dummy.getTop() + dummy.getHeight2();
        contactList.setBounds(0, y, getWidth2(), getHeight2() - y);

        addItem(titlePanel);
        addItem((Layout) searchField);

        addItem((Layout) contactList);
        addItem(dummy);

        setFocusRing(new Handle[]{searchField, contactList});
        setFocus(contactList);
    }
}
