/*
 * Clears the owning screen's searchPending flag so the next DelayedSearchTask can queue another
 * network search.
 */
package unnamed;

final class SearchDoneHandler implements Callback {
    private final DelayedSearchTask owner;

    SearchDoneHandler(DelayedSearchTask searchTask) {
        owner = searchTask;
    }

    public final void onResult(Object result) {
        ContactListScreen.setSearchPending(DelayedSearchTask.getOwner(owner), false);
    }
}
