/*
 * Used by restartGame: makes a new ReaderScreen with its library shown, sets it as currentState
 * and root screen, and swallows any exception.
 */
package unnamed;

final class ResetCallback implements Callback {

    private final MainFlow owner;

    ResetCallback(MainFlow owner2) {
        owner = owner2;
    }

    public final void onResult(Object obj) {
        try {
            owner.currentState = new ReaderScreen(false, false);
            owner.currentState.showLibrary();
            owner.resetTo((Entity) owner.currentState);
        } catch (Exception e) {
        }
    }
}
