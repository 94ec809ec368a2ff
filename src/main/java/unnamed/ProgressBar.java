/*
 * After drawing its children, fills a strip of the given width and height at the bottom of the
 * display. The no-argument form leaves both sizes at zero, so its fill covers nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Container {

	private int color = -16777216;
	private int width2;
	private int height2;


	public ProgressBar() { }
	
	public ProgressBar(final int width, final int height) {
		this.color = -1;
		this.width2 = width;
		this.height2 = height;
	}

		
	public final void buildContent() {
		
	}
	
	
	protected final void onHidden() {
	}
	
	
	protected final void onFocusChanged2(boolean hasFocus) {
	}
	
	
	public final void draw(final Graphics g) {
		super.draw(g);
		g.setColor(color);
		g.fillRect(0, BaseMidlet.displayCanvas.getHeight() - height2, width2, height2);
	}
	
	
}
