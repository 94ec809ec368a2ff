/*
 * Decides, once local hits are shown, whether to start a network search for the current text. It
 * does nothing while a search is pending or when the text equals lastSearch. Otherwise it marks a
 * search pending and queues a ContactFetcher on the navigator, with SearchResultHandler to record
 * the text and append results and SearchDoneHandler to clear the pending flag.
 */
package unnamed;

final class DelayedSearchTask extends AsyncTask {
    private final ContactListScreen owner;

    DelayedSearchTask(ContactListScreen screen) {
        owner = screen;
    }

    protected final Object doInBackground() {
        return null;
    }

    protected final void onComplete(Object result) {
        // check if search changed
        String newSearch = ContactListScreen.getSearchText(owner);
        if (ContactListScreen.isSearchPending(owner)) {
            // search already pending. no action necessary
            return;
        }
        // For example, with lastSearch "ann" the text "ann" starts no fetch, while "anna" does.
        if (ContactListScreen.getLastSearch(owner).equals(newSearch)) {
            // already searched for this exact text
            ContactListScreen.setSearchPending(owner, false);
            return;
        }

        // schedule search
        ContactListScreen.setSearchPending(owner, true);

        ContactFetcher contactSearch = new ContactFetcher(newSearch);

        SearchResultHandler refreshCallback = new SearchResultHandler(this, newSearch);

        SearchDoneHandler renewCallback = new SearchDoneHandler(this);

        FavoritesScreen navig = ContactListScreen.getNavigator(owner);
        ContactListScreen.getNavigator(owner);
        navig.enqueueWithResult(contactSearch, refreshCallback, null, renewCallback, true, true, (byte) 2);

    }

    static ContactListScreen getOwner(DelayedSearchTask task) {
        return task.owner;
    }
}
