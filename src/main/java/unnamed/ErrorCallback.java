/*
 * Disables the menu, shows MainFlow's loading HomeScreen and repaints; startNewGame hands this
 * callback to dispatch.
 */
package unnamed;

final class ErrorCallback implements Callback {

    private final MainFlow owner;

    ErrorCallback(MainFlow owner2) {
        owner = owner2;
    }

    public final void onResult(Object obj) {
        BaseMidlet.displayCanvas.setMenuEnabled(false);
        owner.showLoading();
        BaseMidlet.displayCanvas.repaint();
    }
}
