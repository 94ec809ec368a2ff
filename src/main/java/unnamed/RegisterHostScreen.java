/*
 * Hosts a RegisterScreen in a single-item ItemStrip that fills this container and holds its focus.
 * The strip is built in onHidden and released, along with host, by onFocusChanged2(true).
 */
package unnamed;

public final class RegisterHostScreen extends Container
{
    private HomeScreen host;
    private ItemStrip form;
    
    public RegisterHostScreen(final HomeScreen host) {
        this.host = host;
    }
    
    protected final void onHidden() {
        this.form = new ItemStrip();
        this.form.setItem(new RegisterScreen(this.host, this));
    }
    
    /**
     * Only a true flag clears the fields. A false one leaves the strip and host in place for later
     * buildContent calls.
     */
    protected final void onFocusChanged2(final boolean b) {
        if (b) {
            this.form = null;
            this.host = null;
        }
    }
    
    protected final void buildContent() {
        this.form.scrollTo(0, this.getWidth2(), this.getHeight2());
        this.setFocusRing(new Handle[] { this.form });
        this.setFocusItem(this.form);
        this.addChild(this.form);
    }
}
