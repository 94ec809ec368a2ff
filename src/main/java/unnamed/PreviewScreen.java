/*
 * Shows the captured photo over a black background with a compact action bar at the bottom. The
 * image is decoded to fit the display minus a unit margin on each side. If decoding throws, a
 * localized text label takes its place. The bar is created in onHidden and placed in buildContent,
 * so onHidden has to run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PreviewScreen extends Container {

	private PhotoScreen owner8;
	private ActionBar actionBar;
	private Layout imageView;
	
	public PreviewScreen(PhotoScreen screen) {
		this.owner8 = screen;
		try {
			imageView = new LayoutAdapter(VideoCapture.decodeImage(screen.imageData, BaseMidlet.displayCanvas.getWidth()
					- (Metrics.unitWidth << 1), BaseMidlet.displayCanvas.getHeight() - (Metrics.unitHeight << 1)));
		} catch (final Exception e) {
			imageView = new TextLabel(Localizer.getString((short) 109),
					BoundsUtil.colorDark);
		}
		setParentListener(Recorder.empty());
	}


	protected final void onHidden() {
		actionBar = new ActionBar(new PreviewCallback(this), true);
	}
	
	protected final void onFocusChanged2(boolean hasFocus) {
		if (hasFocus) {
			owner8 = null;
			actionBar = null;
			imageView = null;
		}
	}
	
	
	public final void buildContent() {
		// The bar starts at the left edge, and its bottom meets the container's bottom.
		actionBar.setCapacity(0);
		actionBar.remove(getHeight2() - actionBar.getHeight2());
		// Half the spare space on each axis centres the image: a 240-wide container and a 200-wide
		// image give an x offset of 20.
		imageView.setCapacity(getWidth2() - imageView.getWidth2() >> 1);
		imageView.remove(getHeight2() - imageView.getHeight2() >> 1);
		addChild(imageView);
		addChild(actionBar);
		// The bar is the only focus target and takes focus at once.
		setFocusRing(new Handle[] { actionBar });
		setFocusItem(actionBar);
	}

	
	public final void draw(final Graphics g) {
		// Vẽ nền đen full màn hình
		g.setColor(-16777216);
		g.fillRect(0, 0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
		super.draw(g);
	}

	static PhotoScreen getOwner(PreviewScreen screen) {
		return screen.owner8;
	}
	
	
}
