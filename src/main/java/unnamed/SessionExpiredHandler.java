/*
 * Callback that ignores its argument and restarts the main flow through startNewGame.
 */
package unnamed;

final class SessionExpiredHandler implements Callback {

    public final void setPriority(int i) {
        MainFlow.getInstance().startNewGame();
    }

}
