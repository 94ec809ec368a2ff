package unnamed;

public final class ConfirmItem extends BaseScreen {

    public ConfirmItem(Task2 task2) {
        super((short) 162, (short) 4, BoundsUtil.baseFont, true, false);
        owner = task2;
        addListener((ObjectSink) ((Object) this));
    }

    protected final void onActiveChanged(boolean flag) {
        super.onActiveChanged(flag);
        if (flag) {
            owner = null;
        }
    }

    public final void onSelect(Object obj) {
        owner.runChained(owner.currentStep());
    }

    private Task2 owner;
}
