/*
 * A Layout that records where it landed on screen each time it is drawn, by adding the Graphics
 * translation to its depth and index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PositionedItem extends Layout implements Callback {
	private int screenX;
	private int screenY;

	/**
	 * A value of -1 means draw has not run yet.
	 */
	public PositionedItem() {
		screenX = -1;
		screenY = -1;
	}

	public final int getScreenX() {
		return screenX;
	}

	public final int getScreenY() {
		return screenY;
	}

	public void draw(Graphics graphics) {
		screenX = getDepth() + graphics.getTranslateX();
		screenY = getIndex() + graphics.getTranslateY();
	}
}
