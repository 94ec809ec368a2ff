/*
 * Requests a canvas repaint; set as the header banner's completion callback.
 */
package unnamed;

final class ListRefreshCallback implements Callback {

    public final void onResult(Object payload) {
        BaseMidlet.displayCanvas.requestRepaint();
    }
}
