/*
 * An ImageFile whose scaled image is always the same sprite.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconProvider extends ImageFile
{
  public IconProvider(String iconName)
  {
    super(iconName, false);
  }

  /**
   * width and height are ignored. Every call returns SpriteFactory image 2, whatever size is asked
   * for.
   */
  public final Image scaledImage(int width, int height)
  {
    return SpriteFactory.getImage((short)2);
  }
}
