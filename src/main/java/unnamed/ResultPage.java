package unnamed;

public final class ResultPage extends ListPruner implements ObjectSink {
  private PageNavigator navigator;
  private Node listener;
  private RemoteImageWidget loader;
  private SkinnedItem mainPanel;
  private SkinnedItem prevButton;
  private SkinnedItem nextButton;
  private LabelItem pageLabel;
  private LabelItem pathField;
  private boolean loadRequested;
  private int pageCounter;
  private boolean editing;
  private boolean loaded;
  private ImageItem2 pageImage;
  private String path;
  private boolean hasNext;
  private boolean hasPrev;
  private int pageNumber;
  private int pageCount;

  public ResultPage(PageNavigator owner, String url, int pageNumber, int pageCount) {
    navigator = owner;
    path = url;
    hasPrev = pageNumber != 1;
    hasNext = pageNumber < pageCount;
    this.pageNumber = pageNumber;
    this.pageCount = pageCount;
    listener = BoundsUtil.createListener(this);
    pathField = new LabelItem(Localizer.getString((short) 5), BoundsUtil.statusFont);
    setRecorder(createStyle());
    ResultPage self = this;
    int displayWidth = BaseMidlet.displayCanvas.getWidth();
    int displayHeight = BaseMidlet.displayCanvas.getHeight();
    Drawable failIcon = UiStyles.iconTertiary;
    RemoteImageModel source = new RemoteImageModel(self.path, displayWidth, displayHeight, 25);
    self.loader = new RemoteImageWidget(source, failIcon);
    PageEventListener eventListener = new PageEventListener(self);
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
    pageImage = new ImageItem2(SpriteFactory.createColorBlock(-16777216, BaseMidlet.displayCanvas.getWidth(),
        BaseMidlet.displayCanvas.getHeight()));
    int width2 = pageImage.getWidth2();
    int height2 = pageImage.getHeight2();
    WidgetFactory.getInstance();
    mainPanel = ComponentFactory2.createBackground(this, width2, height2);
    ImageItem2 prevButtonIcon = SpriteFactory.getTexture((short) 65);
    ImageItem2 nextButtonIcon = new ImageItem2(SpriteFactory.getRotatedIcon());
    pageLabel = new LabelItem(new StringBuffer().append(pageNumber).append("/").append(pageCount).toString(),
        BoundsUtil.labelFont);
    pageLabel.setLines(BoundsUtil.labelFont.stringWidth(pageLabel.getText()));
    WidgetFactory.getInstance();
    prevButton = ComponentFactory2.createBackground(this, 38, 38);
    prevButton.setNormalOverlay(prevButtonIcon);
    WidgetFactory.getInstance();
    nextButton = ComponentFactory2.createBackground(this, 38, 38);
    nextButton.setNormalOverlay(nextButtonIcon);
  }

  public final void buildContent() {
    addChild(pageImage);
    ImageItem2 wrapper2 = new ImageItem2(loader);
    ImageItem2 w2 = wrapper2;
    ResultPage self = this;
    ImageItem2 w = wrapper2;
    BoundsUtil.centerIn(wrapper2, self);
    BoundsUtil.fillIn(w, self);
    addChild(w2);
    if (loadRequested || pathField == null) {
      pathField = null;
    } else {
      BoundsUtil.stretch(pathField);
      pathField.setTop(w2.getIndex() + w2.getHeight2() + Metrics.unitHeight);
      addChild(pathField);
    }
    addChild((BoundsWidget) mainPanel);
    if (!editing) {
      if (hasPrev) {
        nextButton.setTop((nextButton.getHeight2()) + Metrics.unitWidth);
        nextButton.setCapacity(Metrics.unitWidth);
        addChild((BoundsWidget) nextButton);
      }
      if (hasNext) {
        prevButton.setTop((prevButton.getHeight2()) + Metrics.unitWidth);
        prevButton.setCapacity(getWidth2() - Metrics.unitWidth - prevButton.getWidth2());
        addChild((BoundsWidget) prevButton);
      }
      pageLabel.setCapacity(BaseMidlet.displayCanvas.getWidth() - pageLabel.getWidth2() >> 1);
      pageLabel.setTop(Metrics.doubleHeight);
      addChild(pageLabel);
    }
    setFocusChain(new BaseFocusable[] {mainPanel});
    setFocusItem(mainPanel);
    loaded = true;
  }

  public final int encode(int direction) {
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
        self.editing = !self.editing;
        self.setRecorder(self.createStyle());
        return;
      }
      self.editing = !self.editing;
      self.setRecorder(Recorder.empty());
      return;
    } else if (obj == prevButton && hasNext) {
      navigator.nextPage();
      return;
    } else if (obj == nextButton && hasPrev) {
      navigator.previousPage();
      return;
    }
  }

  public final void setFlag(Node part, byte action) {
    if (part != listener) {
      return;
    } else {
      PageNavigator pageNavigator = navigator;
      LayeredScreen.goBack();
      return;
    }
  }

  static boolean markReady(ResultPage page) {
    return page.loadRequested = true;
  }

  static boolean isLoaded(ResultPage page) {
    return page.loaded;
  }

  static void reload(ResultPage page) {
    page.reloadPage();
  }

  static int incrementPageCounter(ResultPage page) {
    return page.pageCounter++;
  }

  static LabelItem getPathField(ResultPage page) {
    return page.pathField;
  }

  static int getPageCounter(ResultPage page) {
    return page.pageCounter;
  }

  static void reloadOnReset(ResultPage page) {
    page.reloadPage();
  }
}
