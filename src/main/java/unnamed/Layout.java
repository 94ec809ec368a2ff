package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Layout extends Sized implements Bounds, Drawable2 {

	public Layout() {
		SingletonHolder instance = SingletonHolder.INSTANCE;
	}

	public abstract void draw(Graphics graphics);
	
    protected void copyBoundsFrom(Bounds bounds) {
        setBounds(bounds.getDepth(), bounds.getIndex(), bounds.getWidth2(), bounds.getHeight2());
    }
    
    protected void setBounds(int i, int j, int k, int l) {
        width = k;
        height = l;
        left = i;
        top = j;
    }
}
