/*
 * Wraps a HomeMenuScreen in an ItemStrip and makes that strip the screen's only child and focus
 * target. onHidden builds the strip. buildContent sizes it to the full display.
 * onFocusChanged2(true) drops both the strip and the host.
 */
package unnamed;

public final class HomeHostScreen extends Container
{
    private HomeScreen host;
    private ItemStrip container;
    
    public HomeHostScreen(final HomeScreen host) {
        this.host = host;
    }
    
    protected final void onHidden() {
        this.container = new ItemStrip();
        this.container.setItem(new HomeMenuScreen(this.host));
    }
    
    protected final void onFocusChanged2(final boolean b) {
        if (b) {
            this.container = null;
            this.host = null;
        }
    }
    
    protected final void buildContent() {
        this.container.scrollTo(0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
        this.setFocusRing(new Handle[] { this.container });
        this.setFocusItem(this.container);
        this.addChild(this.container);
    }
}
