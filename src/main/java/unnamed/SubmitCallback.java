/*
 * Used by showDialog. It rebuilds the reader with its library, pushes an iv for the stored
 * listener on top, and swallows exceptions.
 */
package unnamed;

final class SubmitCallback implements Callback {

    private final Outcome listener;
    private final MainFlow owner;

    SubmitCallback(MainFlow owner2, Outcome listener2) {
        owner = owner2;
        listener = listener2;
    }

    public final void onResult(Object extra) {
        try {
            owner.currentState = new ReaderScreen(false, false);
            owner.currentState.showLibrary();
            owner.resetTo((Entity) owner.currentState);
            iv request = new iv(listener);
            owner.currentState.pushScreen((Entity) request);
            // With a null result the iv stays open but receives no message.
            if (extra != null) {
                request.onMessage(extra);
            }
        } catch (Exception e) {
        }
    }
}
