/*
 * Steps through a message's photo attachments one ResultPage at a time. doWork shows the page at
 * the current index only when none exists yet. nextPage and previousPage move the index and
 * replace the screen with a new page labelled index+1 of the total. ResultPage calls these only
 * when its hasNext or hasPrev flag is set.
 */
package unnamed;

public final class PageNavigator extends DelegatingHolder {
  private ObjectList pages;
  private int pageIndex = 0;
  private ResultPage currentPage;

  public PageNavigator(MessageModel model) {
    pages = model.getPhotoAttachments();
  }

  protected final void onDestroy(boolean destroy) {
    if (destroy) {
      pages = null;
      currentPage = null;
    }
  }

  public final void previousPage() {
    pageIndex -= 1;
    replaceScreen((Entity) (currentPage =
        new ResultPage(this, ((MediaObjectModel) pages.get(pageIndex)).getImageUrlMid(), pageIndex + 1, pages.size())));
  }

  public final void nextPage() {
    pageIndex += 1;
    replaceScreen((Entity) (currentPage =
        new ResultPage(this, ((MediaObjectModel) pages.get(pageIndex)).getImageUrlMid(), pageIndex + 1, pages.size())));
  }

  protected final void doWork() {
    if (currentPage == null) {
      // The label number is fixed at 1 here, which matches pageIndex 0 on first use.
      currentPage = new ResultPage(this, ((MediaObjectModel) pages.get(pageIndex)).getImageUrlMid(), 1, pages.size());
      show((Entity) currentPage);
    }
  }

  public final ScreenBase currentStep() {
    return currentPage;
  }

  protected final Object step(byte evt, Object params) {
    return null;
  }
}
