/*
 * Callback that ignores its result and asks the display canvas to repaint.
 */
package unnamed;

final class MainMenuListener implements Callback {

    public final void onResult(Object obj) {
        BaseMidlet.displayCanvas.requestRepaint();
    }
}
