package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something that can be drawn at a position and has a size.
 * 
 */
public interface Drawable {
	void draw(int x, int y, Graphics g);

	int getWidth2();

	int getHeight2();

	int getPixel(int paramInt1, int paramInt2);

	Drawable resized(int w, int h);
}
