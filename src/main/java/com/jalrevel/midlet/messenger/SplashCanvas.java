/*
 * Full-screen splash canvas that paints a white background with one sprite centered on it.
 */
package com.jalrevel.midlet.messenger;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SpriteFactory;

final public class SplashCanvas extends Canvas
{
    private Image sprites;

    public SplashCanvas()
    {
        setFullScreenMode(true);
        sprites = SpriteFactory.getImage((short)63);
    }

    public int getHeight()
    {
        // Reports a fixed 240 by 400 area only when the screen is taller than wide, otherwise 0,
        // and paint centers on these values rather than on the real screen size.
        return super.getHeight() <= super.getWidth() ? 0 : 400;
    }

    public int getWidth()
    {
        return super.getHeight() <= super.getWidth() ? 0 : 240;
    }

    public void paint(Graphics g)
    {
        g.setColor(-1);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(sprites,
                getWidth() - sprites.getWidth() >> 1,
                getHeight() - sprites.getHeight() >> 1,
                20);
    }

}
