package unnamed;

final class ClearCallback2 implements Callback {
    private final ReaderScreen owner;

    ClearCallback2(ReaderScreen owner) {

        this.owner = owner;
    }

    /**
     * Runs step action 1, which re-queries the shelf through clearShelf and returns it.
     */
    public final Object onAction(Object argument) {
        ReaderScreen screen = this.owner;
        this.owner.currentStep();
        return screen.step((byte) 1, (Object) null);
    }
}
