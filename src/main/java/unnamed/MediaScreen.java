/*
 * A selectable row that adds a media item to the base row and uses that item's grouped flag as the
 * row's selected state. setModel builds the item and must run before setDisabled, layoutContent,
 * paintContent, accept(Object) or isSelected, since they use mediaView without a null check.
 * Layout fits the base row into the width left beside the item, then adds the item as a child and
 * makes it the navigator's single focus target. Each constructor registers the screen as its own
 * listener, so it receives itself through accept(Object) and can flip the grouped flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MediaScreen extends SelectableScreen
{
  /**
   * The compact layout creates a new badge on every pass, so dropping it here loses nothing.
   */
  protected final void releaseViews()
  {
    super.releaseViews();
    trailingBadge = null;
  }

  /**
   * mediaView survives ordinary disposal and is cleared only when the flag is true; setModel must
   * run again before the screen is reused.
   */
  protected final void onDispose(boolean paramBoolean) {
    super.onDispose(paramBoolean);
    if (paramBoolean)
      mediaView = null;
  }

  /**
   * The menu switches to BoundsUtil.fontBold while disabled and back to defaultMenu otherwise; the
   * width is then recomputed for the new state.
   */
  public final void setDisabled(boolean paramBoolean) {
    super.setDisabled(paramBoolean);
    mediaView.setDisabled(paramBoolean);
    if (paramBoolean)
      activeMenu = BoundsUtil.fontBold;
    else {
      activeMenu = defaultMenu;
    }
    refreshWidth();
  }
  private Item mediaView;
  /**
   * Set only by the boolean constructor; it turns on the trailing circle badge in layoutContent.
   */
  private boolean compact;
  private Drawable trailingBadge;
  /**
   * Records which branch setModel took, so accept(Object) can choose between toggling and forcing
   * the grouped flag.
   */
  private boolean useAltLayout;

  public MediaScreen(short paramShort, TextFont paramTextFont)
  {
    super(Localizer.getString(paramShort), (short)8, paramTextFont);
    updateParentChain();

    addListener((Listener)this);
  }

  public MediaScreen(String paramString, TextFont paramTextFont)
  {
    super(paramString, (short)8, paramTextFont);
    updateParentChain();

    addListener((Listener)this);
  }

  /**
   * Passes flag 64 to the base, where the single-text constructors pass 8.
   */
  public MediaScreen(String paramString1, String paramString2, TextFont paramTextFont, short paramShort)
  {
    super(paramString1, paramString2, (short)64, paramTextFont);
    updateParentChain();

    addListener((Listener)this);
  }

  public MediaScreen(String paramString1, String paramString2, TextFont paramTextFont, boolean paramBoolean)
  {
    this(paramString1, paramString2, paramTextFont, (short)64);
    compact = paramBoolean;
  }

  public final void loadModel(GroupHolder paramGroup, boolean paramBoolean1, boolean paramBoolean2) {
    setModel(paramGroup, paramBoolean1, paramBoolean2);
  }

  /**
   * paramBoolean1 picks how the item is built, and paramBoolean2 is the initial grouped flag
   * applied to whichever item results.
   */
  public final void setModel(GroupHolder paramGroup, boolean paramBoolean1, boolean paramBoolean2) {
    useAltLayout = paramBoolean1;
    Item localGroupedItem;
    short[] arrayOfShort;
    if (paramBoolean1) {
      ArrayData localArrayData = FontSizes.getInstance();

      // The sprites are passed to setGroupImages in the order 1, 5, 3, 7, 2, 6, 4, 8, so each
      // sprite's role comes from its position in that call, not from its variable number.
      ImageSprite localSprite1 = SpriteFactory.getImageSprite((
        arrayOfShort = localArrayData
        .getValues())[0]);
      ImageSprite localSprite2 = SpriteFactory.getImageSprite(
        arrayOfShort[0]);
      ImageSprite localSprite3 = SpriteFactory.getImageSprite(
        arrayOfShort[1]);
      ImageSprite localSprite4 = SpriteFactory.getImageSprite(
        arrayOfShort[2]);
      ImageSprite localSprite5 = SpriteFactory.getImageSprite(
        arrayOfShort[3]);
      ImageSprite localSprite6 = SpriteFactory.getImageSprite(
        arrayOfShort[3]);
      ImageSprite localSprite7 = SpriteFactory.getImageSprite(
        arrayOfShort[3]);
      ImageSprite localSprite8 = SpriteFactory.getImageSprite(
        arrayOfShort[5]);
      (localGroupedItem = new Item()).setGroupImages(localSprite1, localSprite5, localSprite3, localSprite7, localSprite2, localSprite6, localSprite4, localSprite8);

      if (this != null) {
        localGroupedItem.addListener((Listener)this);
      }
      localGroupedItem.disableAlphaHitTest();
      mediaView = localGroupedItem;
      // Only this branch gives the item the group holder.
      mediaView.setGroup(paramGroup);
    }
    else
    {
      ArrayData localArrayData = FontSizes.getInstance();
      Item localPlainItem = new Item();
      arrayOfShort = localArrayData.getIndices();
      // This branch passes raw entries from getIndices() instead of sprites, with -5, -1 and -1 as
      // the last arguments.
      localPlainItem.setGroupImagesScaled(arrayOfShort[0], arrayOfShort[3], arrayOfShort[0], arrayOfShort[3], arrayOfShort[0], arrayOfShort[3], arrayOfShort[2], arrayOfShort[5], (short)-5, -1, -1);
      localPlainItem.disableAlphaHitTest();
      localPlainItem.addListener((Listener)this);

      mediaView = localPlainItem;
    }
    mediaView.setGrouped(paramBoolean2);
  }

  protected final void paintContent(Graphics paramGraphics)
  {
    super.paintContent(paramGraphics);
    mediaView.draw(paramGraphics);
    if (trailingBadge != null) {
      // The badge's x is the media item's depth minus the badge width and one unit, which puts it
      // just left of the item. The subtraction binds before the shift, so a height of 40 and a
      // badge height of 12 give y = 14.
      trailingBadge.draw(mediaView.getDepth() - trailingBadge.getWidth2() - Metrics.unitWidth, height - trailingBadge.getHeight2() >> 1, paramGraphics);
    }

    if (DebugFlags.disableProfilePic) {
      // The highlighted variant is centred with the plain icon's height, so both variants share
      // one y.
      if (!highlighted)
        UiStyles.iconPremium.draw(Metrics.unitWidth, 
          clipTop.getIndex() + (clipTop.getHeight2() - 
          UiStyles.iconPremium.getHeight2() >> 1), paramGraphics);
      else
        UiStyles.iconPremiumBadge.draw(Metrics.unitWidth, 
          clipTop.getIndex() + (clipTop.getHeight2() - 
          UiStyles.iconPremium.getHeight2() >> 1), paramGraphics);
    }
  }

  /**
   * Unlike the base version, this does not check the disabled flag; only code 1 restyles the
   * button to match the pressed state.
   */
  public final void accept(int paramInt)
  {
    if ((super.content == null) || (!(super.content instanceof ActionButton)))
      return;
    if (paramInt == 1)
      ((ActionButton)super.content).updateStyle(isPressed());
  }

  protected final void layoutContent(int paramInt)
  {
    // width briefly holds the space left after the media item and a margin: 240 - 4 - 40 = 196. It
    // is reset to the full paramInt after the base layout.
    width = (paramInt - Metrics.unitWidth - mediaView.getWidth2());
    // The base layout sees clipBottom one larger than usual; the matching decrement follows it.
    clipBottom += 1;
    if (compact) {
      trailingBadge = SpriteFactory.createCircle(-10437818, 6);

      if (DebugFlags.disableProfilePic) {
        super.layoutContent(width - trailingBadge.getWidth2() - UiStyles.iconPremium.getWidth2() - Metrics.doubleWidth);
        // Shifts the title clip right past the premium icon that paintContent draws at the left
        // margin.
        clipTop.setCapacity(clipTop.getDepth() + 
          UiStyles.iconPremium.getWidth2() + Metrics.unitWidth);
      } else {
        super.layoutContent(width - trailingBadge.getWidth2() - Metrics.unitWidth);
      }
    }
    else if (DebugFlags.disableProfilePic) {
      super.layoutContent(width - UiStyles.iconPremium.getWidth2() - Metrics.unitWidth);
      clipTop.setCapacity(clipTop.getDepth() + 
        UiStyles.iconPremium.getWidth2() + Metrics.unitWidth);
    } else {
      super.layoutContent(width);
    }
    clipBottom -= 1;

    width = paramInt;
    // With vertical padding, the row height is replaced by the title height plus twice the pad,
    // and the title is re-centred. A title of 20 with a pad of 5 gives 30, with the title at 5.
    if (verticalPad > 0) {
      height = (clipTop.getHeight2() + 
        (verticalPad << 1));
      clipTop.remove(height - 
        clipTop.getHeight2() >> 1);
    }

    refresh();
    // Added after refresh, and the navigator is reset before the item becomes its only focus
    // target.
    addChild((Layout)mediaView);

    getNavigator().reset();
    getNavigator().setFocusRing(new Handle[] { mediaView });
    getNavigator().setFocusItem(mediaView);
  }

  /**
   * Self-events toggle the flag in the plain layout but force it on in the alternate layout; the
   * base accept runs for every object.
   */
  public final void accept(Object paramObject) {
    if (paramObject == this) {
      if (!useAltLayout) {
        mediaView.setGrouped(!mediaView.isGrouped());
      }
      else {
        mediaView.setGrouped(true);
      }
    }
    super.accept(paramObject);
  }

  /**
   * Each binding call also runs its paired base call. bind runs with detachWithTag, and attach
   * runs with detach. The overrides of the paired calls run the two steps in reverse order.
   */
  public final void bind(ObjectSink paramSink, Object paramObject) {
    super.bind(paramSink, paramObject);
    super.detachWithTag(paramSink, paramObject);
  }

  public final void attach(ObjectSink paramSink) {
    super.attach(paramSink);
    super.detach(paramSink);
  }

  public final void detachWithTag(ObjectSink paramSink, Object paramObject) {
    super.detachWithTag(paramSink, paramObject);
    super.bind(paramSink, paramObject);
  }

  public final void detach(ObjectSink paramSink) {
    super.detach(paramSink);
    super.attach(paramSink);
  }

  public final boolean isSelected() {
    return mediaView.isGrouped();
  }

  public final void setSelected(boolean paramBoolean) {
    mediaView.setGrouped(paramBoolean);
  }
}
