/*
 * One registered focus item with its four direction links and its hit-test order link. The
 * constructor caches whether the item was focusable when created and, for a View item, passes the
 * node to setOwner.
 */
package unnamed;

public final class FocusNode {
    public Handle item;
    public FocusNode west;
    public FocusNode east;
    public FocusNode north;
    public FocusNode south;
    public FocusNode order;
    public boolean focusable;

    public FocusNode(Handle baseFocusable) {
        this.item = baseFocusable;
        this.west = null;
        this.east = null;
        this.north = null;
        this.south = null;
        this.order = null;
        this.focusable = baseFocusable.isFocusable();
        if (baseFocusable instanceof View) {
            baseFocusable.setOwner(this);
        }
    }
}
