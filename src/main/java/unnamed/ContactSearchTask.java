/*
 * Runs the local contact search for the screen's current text, then shows the hits and schedules
 * the DelayedSearchTask that may start a network search; any exception or error from these steps
 * is swallowed.
 */
package unnamed;

final class ContactSearchTask extends AsyncTask {

    private final ContactListScreen owner;

    ContactSearchTask(ContactListScreen screen) {
        owner = screen;
    }

    protected final Object doInBackground() {
        return ContactListScreen.searchContacts(owner, ContactListScreen.getSearchText(owner));
    }

    protected final void onComplete(Object result) {
        // insert search results

        try {
            owner.showSelection((ObjectList) result);

            // auto-schedule delayed task
            ContactListScreen.scheduleSearch(owner);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }
}
