/*
 * Wraps a LoadingScreen in an ItemStrip that fills the display and is the only focus target.
 * onHidden builds the strip, buildContent lays it out, and onFocusChanged2(true) releases both the
 * strip and the host.
 */
package unnamed;

public final class LoadingHostScreen extends Container
{
    private HomeScreen host;
    private ItemStrip form;
    
    public LoadingHostScreen(final HomeScreen host) {
        this.host = host;
    }
    
    protected final void onHidden() {
        this.form = new ItemStrip();
        this.form.setItem(new LoadingScreen(this.host));
    }
    
    protected final void onFocusChanged2(final boolean b) {
        if (b) {
            this.form = null;
            this.host = null;
        }
    }
    
    protected final void buildContent() {
        this.form.scrollTo(0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
        this.setFocusRing(new Handle[] { this.form });
        this.setFocusItem(this.form);
        this.addChild(this.form);
    }
}
