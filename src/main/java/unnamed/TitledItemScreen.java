/*
 * A row with a remote icon on the left and three text blocks stacked to its right: the base title
 * clip, a wrapped detail text and a subtitle label. layoutContent creates the icon once, builds
 * new text views on each pass and stacks them with unit gaps. paintContent draws the text views
 * without null checks, so it needs a layout first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitledItemScreen extends BaseScreen implements Searchable
{
  private String iconName;
  private RemoteImageWidget icon;
  private int iconX;
  private int iconY;
  private String subtitle;
  private String detail;
  private TextFont detailFont;
  private TextItem detailText;
  private TextFont subtitleFont;
  private TextLabel subtitleText;

  public TitledItemScreen(String paramString1, String paramString2, TextFont paramTextFont1, String paramString3, TextFont paramTextFont2, String paramString4, TextFont paramTextFont3)
  {
    super(paramString2, (short)64, paramTextFont1, false, false);
    iconName = paramString1;
    detail = paramString3;
    detailFont = paramTextFont2;
    subtitle = paramString4;
    subtitleFont = paramTextFont3;
  }

  protected final void paintContent(Graphics paramGraphics)
  {
    super.paintContent(paramGraphics);
    if (icon != null) {
      icon.draw(iconX, iconY, paramGraphics);
    }
    detailText.draw(paramGraphics);
    subtitleText.draw(paramGraphics);
  }

  protected final void layoutContent(int paramInt)
  {
    int i = paramInt - Metrics.doubleWidth;
    if (icon == null)
      icon = LinkFactory.getInstance().createGhostLink(iconName, this);
    icon.activate();
    // The text width is the content width less the icon and a unit. With paramInt 240 and an icon
    // of 48: 232 - 52 = 180.
    int j = i - (icon.getWidth2() + Metrics.unitWidth);
    setAvailableWidth(j);
    detailText = new TextItem(j, detailFont);

    detailText.setText(detail);
    detailText.setAnchor(alignment);
    subtitleText = new TextLabel(subtitle, subtitleFont);

    subtitleText.setText(subtitle);
    // The height is the taller of the stacked text and the icon. A title of 20, quadHeight 16, a
    // subtitle of 14 and detail of 30 give 80, which beats an icon height of 48.
    height = (Math.max(clipTop.getHeight2() + Metrics.quadHeight + subtitleText.getHeight2() + detailText
      .getHeight2(), icon.getHeight2()));
    refresh();
    // The icon position is set only when the icon has area; otherwise earlier values, initially 0,
    // remain.
    if ((icon.getWidth2() > 0) && (icon.getHeight2() > 0)) {
      iconX = Metrics.unitWidth;
      iconY = (height - icon.getHeight2() >> 1);
    }
    clipTop.setCapacity(iconX + Metrics.unitWidth + icon
      .getWidth2());
    clipTop.remove(Metrics.unitHeight);

    detailText.setCapacity(
      iconX + Metrics.unitWidth + 
      icon.getWidth2());
    // Each block starts one unit below the previous block's bottom, so the title must be placed
    // before the detail, and the detail before the subtitle.
    detailText.remove(
      clipTop.getIndex() + clipTop
      .getHeight2() + 
      Metrics.unitHeight);

    subtitleText.setCapacity(
      iconX + Metrics.unitWidth + 
      icon.getWidth2());
    subtitleText.remove(
      detailText.getIndex() + detailText
      .getHeight2() + 
      Metrics.unitHeight);
  }

  /**
   * The icon is kept but deactivated, while the text views are discarded and rebuilt by the next
   * layout.
   */
  protected final void releaseViews() {
    super.releaseViews();
    if (icon != null) {
      icon.setActive(false);
    }
    subtitleText = null;
    detailText = null;
  }

  protected final void onDispose(boolean paramBoolean)
  {
    super.onDispose(paramBoolean);
    // Full disposal reactivates the icon before clearing it and all stored text and fonts.
    if (paramBoolean) {
      if (icon != null) {
        icon.setActive(true);
      }
      icon = null;
      iconName = null;
      detailText = null;
      detail = null;
      detailFont = null;
      subtitleText = null;
      subtitle = null;
      subtitleFont = null;
    }
  }
}
