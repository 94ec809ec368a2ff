/*
 * An abstract drawable rectangle: subclasses supply draw, and the bounds are either set directly
 * or copied from any Positioned source.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Layout extends Rect implements Positioned, Drawable2 {

	/**
	 * Reading INSTANCE forces SingletonHolder's class initialization before a Layout is built.
	 */
	public Layout() {
		SingletonHolder instance = SingletonHolder.INSTANCE;
	}

	public abstract void draw(Graphics graphics);
	
    /**
     * Depth becomes left and index becomes top, while getWidth2 and getHeight2 give the size.
     */
    protected void copyBoundsFrom(Positioned bounds) {
        setBounds(bounds.getDepth(), bounds.getIndex(), bounds.getWidth2(), bounds.getHeight2());
    }
    
    protected void setBounds(int i, int j, int k, int l) {
        width = k;
        height = l;
        left = i;
        top = j;
    }
}
