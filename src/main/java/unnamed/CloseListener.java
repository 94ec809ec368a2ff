/*
 * Callback that clears the search-in-progress flag on the contact picker screen held by its task,
 * whatever result it receives.
 */
package unnamed;

final class CloseListener implements Callback {
  private final SearchWatchTask owner;

  CloseListener(SearchWatchTask task) {
    this.owner = task;
  }

  public final void onResult(Object obj) {
    ContactPickerScreen.setSearchInProgress(SearchWatchTask.getScreen(this.owner), false);
  }
}
