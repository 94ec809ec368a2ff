/*
 * A splash container: a full-size colour block with the logo image centred on top. onFocusChanged2
 * releases both, after which the screen must not be drawn again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends Container
{
  private LayoutAdapter contentPanel;
  private Image logoImage = SpriteFactory.getImage((short)63);

  public LogoScreen()
  {
    setParentListener(Recorder.empty());
  }

  public final void buildContent()
  {
    // The block is sized to the container's own width and height, so buildContent should run once
    // those sizes are known.
    this.contentPanel = new LayoutAdapter(SpriteFactory.createColorBlock(-1, getWidth2(), getHeight2()));
    addChild(this.contentPanel);
  }

  public final void draw(Graphics g)
  {
    super.draw(g);
    // Subtraction binds before >>, so each coordinate is (container minus image) halved. With
    // width 240 and an image 100 wide, x is 70. Anchor 20 is Graphics.TOP|LEFT.
    g.drawImage(this.logoImage, getWidth2() - this.logoImage.getWidth() >> 1, getHeight2() - this.logoImage.getHeight() >> 1, 20);
  }

  protected final void onHidden()
  {
  }

  /**
   * Both fields are cleared whatever state is. A later draw would throw NullPointerException on
   * logoImage.
   */
  protected final void onFocusChanged2(boolean state)
  {
    this.contentPanel = null;
    this.logoImage = null;
  }
}
