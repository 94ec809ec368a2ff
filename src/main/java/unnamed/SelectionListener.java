package unnamed;

final class SelectionListener implements Callback {
    private final boolean reversed;
    private final PreparedItem target;

    SelectionListener(boolean reverse, PreparedItem target) {
        reversed = false;
        this.target = target;
    }

    public final void removeItem(Object item) {
        if (((RemoteImageWidget) item).getState() == 2) {
            if (reversed) target.refreshWidth();
            else target.refresh();
        }
    }
}
