/*
 * Records the fetched text as the screen's lastSearch, so the same text isn't fetched again, and
 * appends the GroupMembers result through refreshList.
 */
package unnamed;

final class SearchResultHandler implements Callback {
    private final String query;
    private final DelayedSearchTask owner;

    SearchResultHandler(DelayedSearchTask searchTask, String query) {
        owner = searchTask;
        this.query = query;
    }

    public final void onResult(Object result) {
        ContactListScreen.setLastSearch(DelayedSearchTask.getOwner(owner), query);
        DelayedSearchTask.getOwner(owner).refreshList((GroupMembers) result);
    }
}
