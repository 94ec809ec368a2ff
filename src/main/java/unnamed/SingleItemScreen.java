package unnamed;

import javax.microedition.lcdui.Graphics;

public class SingleItemScreen extends ColorizedItem
{
  protected BoundsWidget content;
  private short alignment = 4;
  protected boolean hasPadding = false;

  public SingleItemScreen(short paramShort)
  {
    initialize();

    initContent();
  }

  protected final void paintContent(Graphics paramGraphics)
  {
    paintBackground(paramGraphics);
    content.draw(paramGraphics);
  }

  protected void layoutContent(int paramInt)
  {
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
    content.setY(height - 
      content.getHeight2() >> 1);

    if (alignment == 4) {
      content.setX(width - content
        .getWidth2() >> 1);
    } else if ((alignment == 8) || (alignment == 64))
      content.setX(Metrics.unitWidth << 1);
    else if (alignment == 2) {
      content.setX(width - content
        .getWidth2() - Metrics.unitWidth);
    }
    if ((content instanceof BaseFocusable)) {
      BaseFocusable localFocusable = (BaseFocusable)content;

      getFocusManager().reset();
      getFocusManager().setFocusRing(new BaseFocusable[] { localFocusable });

      getFocusManager().setFocusItem(localFocusable);
    }
  }

  protected void onActiveChanged(boolean paramBoolean) {
    super.onActiveChanged(paramBoolean);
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
