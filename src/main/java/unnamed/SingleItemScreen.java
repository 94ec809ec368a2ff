/*
 * Hosts a single Layout inside a colourised item, sizing the item's height to the content and
 * placing the content by an alignment code given at construction. A BaseMenuBar is activated and
 * built before measuring, and a Handle becomes the only entry in the focus ring.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SingleItemScreen extends ColorizedItem
{
  protected Layout content;
  /**
   * Alignment codes: 4 centres the content, 8 and 64 inset it by two units from the left, and 2
   * places it one unit from the right edge.
   */
  private short alignment = 4;
  protected boolean hasPadding = false;

  public SingleItemScreen(short paramShort)
  {
    alignment = paramShort;
    updateParentChain();

    disableFocus();
  }

  protected final void paintContent(Graphics paramGraphics)
  {
    paintBackground(paramGraphics);
    content.draw(paramGraphics);
  }

  protected void layoutContent(int paramInt)
  {
    // A menu bar must build its content before its height and width are read below.
    if ((content instanceof BaseMenuBar)) {
      ((BaseMenuBar)content).activate();

      ((BaseMenuBar)content).focusGained();
      ((BaseMenuBar)content).buildContent();
    }

    if (hasPadding) height = (content
        .getHeight2() + Metrics.doubleHeight);
    else {
      height = content.getHeight2();
    }
    // (height - contentHeight) >> 1 centres the content vertically; this is 0 unless hasPadding
    // added a double-height margin.
    content.remove(height - 
      content.getHeight2() >> 1);

    if (alignment == 4) {
      content.setCapacity(width - content
        .getWidth2() >> 1);
    } else if ((alignment == 8) || (alignment == 64))
      content.setCapacity(Metrics.unitWidth << 1);
    else if (alignment == 2) {
      content.setCapacity(width - content
        .getWidth2() - Metrics.unitWidth);
    }
    if ((content instanceof Handle)) {
      Handle localFocusable = (Handle)content;

      getNavigator().reset();
      getNavigator().setFocusRing(new Handle[] { localFocusable });

      getNavigator().setFocusItem(localFocusable);
    }
  }

  protected void onDispose(boolean paramBoolean) {
    super.onDispose(paramBoolean);
    if (paramBoolean) {
      if ((content instanceof BaseMenuBar)) {
        ((BaseMenuBar)content).setActive(paramBoolean);
      }
      content = null;
    }
  }

  protected void releaseViews()
  {
    if ((content instanceof BaseMenuBar))
      ((BaseMenuBar)content).setActive(false);
  }
}
