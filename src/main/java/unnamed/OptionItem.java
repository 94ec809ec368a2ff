/*
 * Screen item that listens to itself and, when accepted, asks the owning container to run after
 * its current step, passing a mode byte. The mode starts at 0 and can be switched to 1 or 2 before
 * acceptance.
 */
package unnamed;

public final class OptionItem extends BaseScreen {

    public OptionItem(Container2 task2) {
        super((short) 163, (short) 4, BoundsUtil.colorDark, true, false);
        mode = 0;
        owner = task2;
        addListener((ObjectSink) ((Object) this));
    }

    /**
     * The byte argument is unused; this constructor differs from the first only in the string id
     * it passes to the base.
     */
    public OptionItem(Container2 task2, byte byte0) {
        super((short) 43, (short) 4, BoundsUtil.colorDark, true, false);
        mode = 0;
        owner = task2;
        addListener((ObjectSink) ((Object) this));
    }

    protected final void onDispose(boolean flag) {
        super.onDispose(flag);
        if (flag) {
            owner = null;
        }
    }

    public final void setModeOne() {
        mode = 1;
    }

    public final void setModeTwo() {
        mode = 2;
    }

    public final void accept(Object obj) {
        // mode is read at acceptance time, so setModeOne or setModeTwo only affects events that
        // arrive after it is called.
        owner.runAfter(owner.currentStep(), mode);
    }

    private Container2 owner;
    private byte mode;
}
