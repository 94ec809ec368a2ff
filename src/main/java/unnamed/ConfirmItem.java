/*
 * Screen item that registers itself as its own listener and, when notified, tells the owning
 * container to run its current step as a chained action.
 */
package unnamed;

public final class ConfirmItem extends BaseScreen {

    public ConfirmItem(Container2 task2) {
        super((short) 162, (short) 4, BoundsUtil.colorDark, true, false);
        owner = task2;
        addListener((ObjectSink) ((Object) this));
    }

    protected final void onDispose(boolean flag) {
        super.onDispose(flag);
        if (flag) {
            owner = null;
        }
    }

    /**
     * The notified object is ignored; owner must still be set, so this must not fire after
     * onDispose(true) has cleared it.
     */
    public final void accept(Object obj) {
        owner.runChained(owner.currentStep());
    }

    private Container2 owner;
}
