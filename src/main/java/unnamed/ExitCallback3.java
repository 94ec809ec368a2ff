package unnamed;

final class ExitCallback3 implements Callback {
    private final ReaderScreen owner;

    ExitCallback3(ReaderScreen owner) {

        this.owner = owner;
    }

    /**
     * The result is ignored; this only signals SyncScheduler through updateParentChain.
     */
    public final void onResult(Object result) {
        ReaderScreen screen = this.owner;
        ReaderScreen.updateParentChain();
    }
}
