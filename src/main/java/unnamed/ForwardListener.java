package unnamed;

final class ForwardListener implements Callback {
    private final PreparedItem target;

    ForwardListener(PreparedItem target) {
        this.target = target;
    }

    public final void removeItem(Object item) {
        if (((RemoteImageWidget) item).getState() == 2) target.refresh();
    }
}
