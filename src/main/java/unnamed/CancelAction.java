/*
 * Failure-path callback for a confirm screen: it refreshes library views, then passes null to the
 * screen's stored callback.
 */
package unnamed;

final class CancelAction implements Callback {
  private final ConfirmScreen owner;

  CancelAction(ConfirmScreen screen) {
    this.owner = screen;
  }

  public final void onResult(Object obj) {
    LibraryModel.getInstance().refreshViews(true);
    ConfirmScreen.getCallback(owner).onResult(null);
  }
}
