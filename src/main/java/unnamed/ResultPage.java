/*
 * Full-screen view of one attachment image loaded from a URL, with a page label, two paging
 * buttons and a status label fed by PageEventListener. The constructor starts the remote load at
 * display size. onHidden builds the views, and buildContent lays them out and sets loaded, after
 * which loader events may repaint. Selecting the main panel toggles an editing mode that hides the
 * buttons, empties the commands and routes other keys to the panel. The buttons ask the
 * PageNavigator for another page.
 */
package unnamed;

public final class ResultPage extends ListPruner implements ObjectSink {
  private PageNavigator navigator;
  private Part listener;
  private RemoteImageWidget loader;
  private View mainPanel;
  private View prevButton;
  private View nextButton;
  private TextLabel pageLabel;
  private TextLabel pathField;
  private boolean loadRequested;
  private int pageCounter;
  private boolean editing;
  private boolean loaded;
  private LayoutAdapter pageImage;
  private String path;
  private boolean hasNext;
  private boolean hasPrev;
  private int pageNumber;
  private int pageCount;

  public ResultPage(PageNavigator owner, String url, int pageNumber, int pageCount) {
    navigator = owner;
    path = url;
    // The first page has no previous and the last has no next. For example, page 3 of 3 sets
    // hasPrev true and hasNext false.
    hasPrev = pageNumber != 1;
    hasNext = pageNumber < pageCount;
    this.pageNumber = pageNumber;
    this.pageCount = pageCount;
    listener = BoundsUtil.createBackCommand(this);
    pathField = new TextLabel(Localizer.getString((short) 5), BoundsUtil.colorWhite2);
    setParentListener(createStyle());
    ResultPage self = this;
    int displayWidth = BaseMidlet.displayCanvas.getWidth();
    int displayHeight = BaseMidlet.displayCanvas.getHeight();
    Drawable failIcon = UiStyles.iconTertiary;
    RemoteImageModel source = new RemoteImageModel(self.path, displayWidth, displayHeight, 25);
    self.loader = new RemoteImageWidget(source, failIcon);
    PageEventListener eventListener = new PageEventListener(self);
    // The observer is attached before activate, so no state change raised once loading starts is
    // missed.
    self.loader.addObserver(eventListener);
    self.loader.activate();
  }

  protected final void onFocusChanged2(boolean focused) {
    pageImage = null;
    mainPanel = null;
    prevButton = null;
    nextButton = null;
    pathField = null;
    pageLabel = null;
    if (focused) {
      navigator = null;
      listener = null;
      loader = null;
      path = null;
    }
  }

  public final Recorder createStyle() {
    return Recorder.simple(null, listener);
  }

  protected final void store(Object value) {}

  protected final void onHidden() {
    // A solid block the size of the display serves as the backdrop, and the main panel takes the
    // same size.
    pageImage = new LayoutAdapter(SpriteFactory.createColorBlock(-16777216, BaseMidlet.displayCanvas.getWidth(),
        BaseMidlet.displayCanvas.getHeight()));
    int width2 = pageImage.getWidth2();
    int height2 = pageImage.getHeight2();
    WidgetFactory.getInstance();
    mainPanel = ComponentFactory2.createBackground(this, width2, height2);
    LayoutAdapter prevButtonIcon = SpriteFactory.getTexture((short) 65);
    LayoutAdapter nextButtonIcon = new LayoutAdapter(SpriteFactory.getRotatedIcon());
    // The label reads, for example, "2/5" and is sized to its text width.
    pageLabel = new TextLabel(new StringBuffer().append(pageNumber).append("/").append(pageCount).toString(),
        BoundsUtil.colorWhite);
    pageLabel.setLines(BoundsUtil.colorWhite.stringWidth2(pageLabel.getText()));
    WidgetFactory.getInstance();
    // prevButton carries the texture icon and triggers nextPage in accept. nextButton carries the
    // rotated icon and triggers previousPage.
    prevButton = ComponentFactory2.createBackground(this, 38, 38);
    prevButton.setNormalOverlay(prevButtonIcon);
    WidgetFactory.getInstance();
    nextButton = ComponentFactory2.createBackground(this, 38, 38);
    nextButton.setNormalOverlay(nextButtonIcon);
  }

  public final void buildContent() {
    addChild(pageImage);
    LayoutAdapter wrapper2 = new LayoutAdapter(loader);
    LayoutAdapter w2 = wrapper2;
    ResultPage self = this;
    LayoutAdapter w = wrapper2;
    BoundsUtil.centerHorizontallyIn(wrapper2, self);
    BoundsUtil.centerVerticallyIn(w, self);
    addChild(w2);
    // The status label is shown only until the loader reports state 2. After that, or once it is
    // nulled, it is dropped for good.
    if (loadRequested || pathField == null) {
      pathField = null;
    } else {
      BoundsUtil.centerHorizontally(pathField);
      // The status label is placed one unit below the centered image.
      pathField.remove(w2.getIndex() + w2.getHeight2() + Metrics.unitHeight);
      addChild(pathField);
    }
    addChild((Layout) mainPanel);
    if (!editing) {
      // nextButton is added only when a previous page exists, which matches its use in accept.
      if (hasPrev) {
        nextButton.remove((nextButton.getHeight2()) + Metrics.unitWidth);
        nextButton.setCapacity(Metrics.unitWidth);
        addChild((Layout) nextButton);
      }
      if (hasNext) {
        prevButton.remove((prevButton.getHeight2()) + Metrics.unitWidth);
        prevButton.setCapacity(getWidth2() - Metrics.unitWidth - prevButton.getWidth2());
        addChild((Layout) prevButton);
      }
      // This is half the free width. For example, a 240-wide display and a 40-wide label give 100.
      pageLabel.setCapacity(BaseMidlet.displayCanvas.getWidth() - pageLabel.getWidth2() >> 1);
      pageLabel.remove(Metrics.doubleHeight);
      addChild(pageLabel);
    }
    setFocusChain(new Handle[] {mainPanel});
    setFocusItem(mainPanel);
    // From here on, PageEventListener may repaint and update the status label.
    loaded = true;
  }

  public final int encode(int direction) {
    // Key -3 goes to nextButton when a previous page exists, and -4 to prevButton when a next page
    // exists. In editing mode any other key goes to the panel. Each forwarded key is passed on as
    // -5.
    if (direction == -3 && hasPrev) {
      return nextButton.encode(-5);
    }
    if (direction == -4 && hasNext) {
      return prevButton.encode(-5);
    }
    if (editing) {
      return mainPanel.encode(-5);
    }
    return super.encode(direction);
  }

  public final int clamp(int direction) {
    // Uses the same key routing as encode.
    if (direction == -3 && hasPrev) {
      return nextButton.clamp(-5);
    }
    if (direction == -4 && hasNext) {
      return prevButton.clamp(-5);
    }
    if (editing) {
      return mainPanel.clamp(-5);
    } else {
      return super.clamp(direction);
    }
  }

  public final int decode(int link) {
    // Uses the same key routing as encode.
    if (link == -3 && hasPrev) {
      return nextButton.decode(-5);
    }
    if (link == -4 && hasNext) {
      return prevButton.decode(-5);
    } else if (editing) {
      return mainPanel.decode(-5);
    } else {
      return super.decode(link);
    }
  }

  public final void accept(Object obj) {
    if (obj == mainPanel) {
      ResultPage self = this;
      if (editing) {
        // Leaving editing restores the back command; entering it, below, clears all commands.
        self.editing = !self.editing;
        self.setParentListener(self.createStyle());
        return;
      }
      self.editing = !self.editing;
      self.setParentListener(Recorder.empty());
      return;
    } else if (obj == prevButton && hasNext) {
      navigator.nextPage();
      return;
    } else if (obj == nextButton && hasPrev) {
      navigator.previousPage();
      return;
    }
  }

  public final void setFlag(Part part, byte action) {
    // Only the back command responds; it returns to the previous screen.
    if (part != listener) {
      return;
    } else {
      PageNavigator pageNavigator = navigator;
      Node.goBack();
      return;
    }
  }

  static boolean markReady(ResultPage page) {
    // Set on loader state 2; it drops the status label at the next layout.
    return page.loadRequested = true;
  }

  static boolean isLoaded(ResultPage page) {
    return page.loaded;
  }

  static void reload(ResultPage page) {
    page.repaint();
  }

  static int incrementPageCounter(ResultPage page) {
    // Post-increment; the listener reads the new value through getPageCounter.
    return page.pageCounter++;
  }

  static TextLabel getPathField(ResultPage page) {
    return page.pathField;
  }

  static int getPageCounter(ResultPage page) {
    return page.pageCounter;
  }

  static void reloadOnReset(ResultPage page) {
    page.repaint();
  }
}
