package unnamed;

/**
 * ContactPickerScreen's server search: runs a moment after the search text stopped changing, asks the server
 * for people matching the text (ContactFetcher) unless a search is running or this text was searched already,
 * and hands the people found to the picker (onResult). CloseListener clears the "in progress" mark.
 */
final class SearchWatchTask extends AsyncTask implements Callback {
    private final ContactPickerScreen screen;
    private String query;

    SearchWatchTask(ContactPickerScreen screen) {
        this.screen = screen;
    }

    protected final Object doInBackground() {
        return null;
    }

    protected final void onComplete(Object result) {
        String text = ContactPickerScreen.getSearchText(this.screen);
        if (ContactPickerScreen.isSearchInProgress(this.screen)) {
            return;
        }
        if (ContactPickerScreen.getLastSearch(this.screen).equals(text)) {
            ContactPickerScreen.setSearchInProgress(this.screen, false);
            return;
        }
        ContactPickerScreen.setSearchInProgress(this.screen, true);
        this.query = text;
        ContactListScreen2 host = ContactPickerScreen.getHost(this.screen);
        host.enqueueWithResult(new ContactFetcher(text), this, null, new CloseListener(this), true, true, (byte) 2);
    }

    /** The people the server found for the search text (a GroupMembers). */
    public final void onResult(Object result) {
        this.screen.showSearchResults(this.query, (GroupMembers) result);
    }

    static ContactPickerScreen getScreen(SearchWatchTask task) {
        return task.screen;
    }
}
