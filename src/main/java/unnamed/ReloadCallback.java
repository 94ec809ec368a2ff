/*
 * Requests a canvas repaint; set as the footer banner's completion callback.
 */
package unnamed;

final class ReloadCallback implements Callback {

    public final void onResult(Object payload) {
        BaseMidlet.displayCanvas.requestRepaint();
    }
}
