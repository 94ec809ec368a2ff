/*
 * Observer of a page's image loader that reacts to the widget's state code. State 2 marks the page
 * ready and repaints it once laid out. State 4 counts progress and appends dots to the status
 * label. State 3 replaces the label with a localized message and repaints.
 */
package unnamed;

final class PageEventListener implements Callback {
  private final ResultPage owner;

  PageEventListener(ResultPage page) {
    this.owner = page;
  }

  public final void removeItem(Object obj) {
    RemoteImageWidget widget;
    if ((widget = (RemoteImageWidget) obj).getState() == 2) {
      ResultPage.markReady(this.owner);
      if (ResultPage.isLoaded(owner)) ResultPage.reload(this.owner);
      return;
    } else if (widget.getState() == 4) {
      ResultPage.incrementPageCounter(this.owner);
      if (ResultPage.isLoaded(owner)) {
        if (ResultPage.getPathField(owner) != null) {
          String str = "";
          // Each event appends as many dots as the counter now holds to the existing text, so
          // after three events the label has gained 1+2+3 = 6 dots.
          for (int i = 0; i < ResultPage.getPageCounter(this.owner); i++) str =
              new StringBuffer().append(str).append(".").toString();
          ResultPage.getPathField(this.owner).setText(
              new StringBuffer().append(ResultPage.getPathField(this.owner).getText()).append(str).toString());
        }
        return;
      }
    } else if (widget.getState() == 3) {
      if (ResultPage.isLoaded(owner)) {
        if (ResultPage.getPathField(owner) != null) {
          ResultPage.getPathField(this.owner).setText(Localizer.getString((short) 96));
          ResultPage.reloadOnReset(this.owner);
        }
        return;
      }
    }
  }
}
