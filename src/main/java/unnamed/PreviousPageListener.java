/*
 * Listener for the license screen's previous-page row: it decrements the page index, then rebuilds
 * the page list.
 */
package unnamed;

final class PreviousPageListener implements ObjectSink {
  private final LicenseScreen owner;

  PreviousPageListener(LicenseScreen screen) {
    this.owner = screen;
  }

  public final void accept(Object obj) {
    LicenseScreen.decrementPage(this.owner);
    LicenseScreen.repaginate(this.owner);
  }
}
