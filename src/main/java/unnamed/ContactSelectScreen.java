/*
 * Screen that picks a starting country code and then shows a ContactListView. It first reads
 * device property 5 as a numeric country id and falls back to the logged-in user's country. It
 * also owns the found flag that ContactLookupTask writes and ContactActionHandler reads through
 * the static accessors.
 */
package unnamed;

// Contact 选择界面
public final class ContactSelectScreen extends AppConfig2 implements Callback {
    private ContactListView view;

    public CountryLoader contactStore;
    public String selectedId;
    public String selectedName;

    private boolean found;

    public ContactSelectScreen() {
        contactStore = new CountryLoader();
        contactStore.load();
        selectedId = null;

        String s = Launcher2.getInstance().getDeviceProperty((byte) 5);
        if (s != null && s.length() > 0) {
            try {
                // A non-numeric property throws inside the try and falls through to the user's
                // country.
                CountryEntry entry = contactStore.findById(Integer.parseInt(s));
                if (entry != null) selectedId = entry.getCode();
            } catch (Exception e) {}
        }

        if (selectedId == null) {
            selectedId = SessionManager.getInstance().session.userLoggedInfo.getCountry();
        }

        view = new ContactListView(this);
        show(view);
    }

    protected final void onDestroy(boolean hard) {
        if (hard) {
            selectedName = null;
            selectedId = null;
            view = null;
        }
    }

    public final void setHeader(String s) {
        // Applies the text as the view's filter before navigating back.
        view.setFilter(s);
        Node.goBack();
    }

    static boolean setFound(ContactSelectScreen screen, boolean value) {
        screen.found = value;
        return value;
    }

    static boolean isFound(ContactSelectScreen screen) {
        return screen.found;
    }
}
