/*
 * The base row screen: a leading content element, then the title clip, then an optional circle
 * badge at the right edge. The content is an ActionButton built from the label, an empty adapter
 * when there is no label, or an empty texture when the picture is disabled. layoutContent reads
 * the hidden, highlighted and disabled flags, so they take effect at the next layout. Layout sizes
 * the title from what remains, sets the row height, then positions the content and the title.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SelectableScreen extends BaseScreen implements Searchable, IntSink
{
  private short kind;
  private String label;
  private boolean hasLabel;
  protected Layout content;
  private boolean hidden;
  protected int innerPad;
  private int verticalOffset;
  protected boolean highlighted;
  private boolean disabled;
  private Drawable badge;

  public final void setHidden(boolean paramBoolean)
  {
    hidden = paramBoolean;
  }

  public final void setHighlighted(boolean paramBoolean)
  {
    highlighted = paramBoolean;
  }

  /**
   * The short argument is not stored; the base receives 8 and kind is 0.
   */
  public SelectableScreen(String paramString, short paramShort, TextFont paramTextFont)
  {
    super(paramString, (short)8, paramTextFont, false, false);
    kind = 0;
  }

  /**
   * The first string becomes the button label, and the second is passed up as the title.
   */
  public SelectableScreen(String paramString1, String paramString2, short paramShort, TextFont paramTextFont)
  {
    super(paramString2, paramShort, paramTextFont, false, false);
    hasLabel = true;
    label = paramString1;
  }

  public final void setPictureDisabled(boolean paramBoolean) {
    disabled = paramBoolean;
  }

  public void accept(int paramInt)
  {
    if ((disabled) || (content == null) ||
      (!(content instanceof ActionButton))) {
      return;
    }if (paramInt == 1)
      ((ActionButton)content).updateStyle(isPressed());
  }

  protected void paintContent(Graphics paramGraphics)
  {
    super.paintContent(paramGraphics);
    if (content != null) {
      content.draw(paramGraphics);
    }
    if (badge != null)
      badge.draw(width - badge.getWidth2() - Metrics.unitWidth, height - badge.getHeight2() >> 1, paramGraphics);
  }

  protected void layoutContent(int paramInt)
  {
    // The title width is paramInt minus a double margin, minus the content width and a unit, minus
    // the badge width when hidden. For example, 240 - 8 - 34 - 12 = 186.
    int i = paramInt - Metrics.doubleWidth;

    if (hidden) {
      badge = SpriteFactory.createCircle(-10437818, 6);
    }

    if (!disabled) {
      // A button is built once, and later layouts reuse it and only rebuild its labels.
      // Highlighted rows get style 2 and others get style 1.
      if ((content == null) && (hasLabel)) {
        content = new ActionButton(this, 
          new String[] { label }, 
          highlighted ? (byte)2 : 1, (byte)1, disabled);

        ((ActionButton)content).rebuildLabels();
      } else if (!hasLabel) {
        content = new LayoutAdapter(SpriteFactory.emptySprite);
      } else {
        ((ActionButton)content).rebuildLabels();
      }

    }
    else
    {
      content = SpriteFactory.emptyTexture;
    }

    i -= (content.getWidth2() + Metrics.unitWidth);

    if (hidden) i -= badge.getWidth2();

    setAvailableWidth(i);

    height = (Math.max(clipTop.getHeight2(), content
      .getHeight2()) + Metrics.doubleHeight);
    refresh();
    // Content with no area keeps the previous innerPad and verticalOffset, which start at 0.
    if ((content.getWidth2() > 0) && (content.getHeight2() > 0)) {
      innerPad = Metrics.unitWidth;
      verticalOffset = (height - content.getHeight2() >> 1);
    }
    content.setCapacity(innerPad);
    content.remove(verticalOffset);
    clipTop.setCapacity(innerPad + Metrics.unitWidth + content.getWidth2());
    clipTop.remove(height - clipTop.getHeight2() >> 1);

    accept(2);
  }

  protected void releaseViews()
  {
    super.releaseViews();
    // Non-button content is dropped, while a button is kept but deactivated so the next layout can
    // reuse it.
    if ((disabled) || (content == null) || (!hasLabel))
      content = null;
    else
      ((ActionButton)content).setActive(false);
  }

  protected void onDispose(boolean paramBoolean) {
    super.onDispose(paramBoolean);
    if (paramBoolean) {
      // On full disposal a kept button is reactivated before every reference is cleared.
      if ((!disabled) && (content != null) && (hasLabel)) {
        ((ActionButton)content).setActive(true);
      }
      content = null;
      label = null;
    }
  }
}
