/*
 * Attached to the NAVIGATION panel; its only action is repainting the display canvas.
 */
package unnamed;

final class QuitCallback implements Callback {

    public final void onResult(Object evt) {
        BaseMidlet.displayCanvas.repaint();
    }

    QuitCallback() {
    }
}
