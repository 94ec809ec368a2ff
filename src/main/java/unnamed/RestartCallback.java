/*
 * Used by reloadGame, with the same steps as ResetCallback: a new ReaderScreen with its library
 * becomes currentState and the root; exceptions are swallowed.
 */
package unnamed;

final class RestartCallback implements Callback {

    private final MainFlow owner;

    RestartCallback(MainFlow owner2) {
        owner = owner2;
    }

    public final void onResult(Object result) {
        try {
            owner.currentState = new ReaderScreen(false, false);
            owner.currentState.showLibrary();
            owner.resetTo((Entity) owner.currentState);
        } catch (Exception e) {
        }
    }
}
