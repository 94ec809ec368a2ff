package unnamed;

public final class FocusNode {
    public BaseFocusable item;
    public FocusNode west;
    public FocusNode east;
    public FocusNode north;
    public FocusNode south;
    public FocusNode order;
    public boolean focusable;

    public FocusNode(BaseFocusable baseFocusable) {
        this.item = baseFocusable;
        this.west = null;
        this.east = null;
        this.north = null;
        this.south = null;
        this.order = null;
        this.focusable = baseFocusable.isFocusable();
        if (baseFocusable instanceof SkinnedItem) {
            baseFocusable.setOwner(this);
        }
    }
}
