/*
 * Full-screen container that wraps a PrivacyForm in an ItemStrip and gives the strip the whole
 * canvas and the focus. It also holds the header font that the form sets and reads through the
 * static accessors, so the font lives only from the form's onHidden to its next onFocusChanged2.
 */
package unnamed;

public final class PrivacyScreen extends Container
{
    private HomeScreen2 home;
    private ItemStrip strip;
    private TextFont headerFont;
    
    public PrivacyScreen(final HomeScreen2 home) {
        this.home = home;
    }
    
    protected final void onHidden() {
        this.strip = new ItemStrip();
        this.strip.setItem(new PrivacyForm(this, this.home, this));
    }
    
    protected final void onFocusChanged2(final boolean dispose) {
        if (dispose) {
            this.strip = null;
            this.home = null;
        }
    }
    
    /**
     * The strip is created in onHidden, so that method must run before this one.
     */
    protected final void buildContent() {
        this.strip.scrollTo(0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
        this.addChild((Layout)this.strip);
        this.setFocusRing(new Handle[] { this.strip });
        this.setFocusItem(this.strip);
    }
    
    /**
     * Returns the assigned value, so a call can also be used as an expression.
     */
    static TextFont setHeaderFont(final PrivacyScreen privacyScreen, final TextFont headerFont) {
        return privacyScreen.headerFont = headerFont;
    }
    
    static TextFont getHeaderFont(final PrivacyScreen privacyScreen) {
        return privacyScreen.headerFont;
    }
}
