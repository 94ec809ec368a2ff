/*
 * Queued action that sends the entered text with the confirm screen's conversation in a
 * SetThreadNameRequest, then refreshes the library shelf and returns null.
 */
package unnamed;

final class SubmitAction implements Callback {
  private final String licenseText;
  private final ConfirmScreen owner;

  SubmitAction(ConfirmScreen screen, String str) {
    this.owner = screen;
    this.licenseText = str;
  }

  public final Object onAction(Object obj) {
    new SetThreadNameRequest(ConfirmScreen.getScreen(owner), licenseText).getMode();
    LibraryModel.getInstance().refreshShelf();
    return null;
  }
}
