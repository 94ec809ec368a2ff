/*
 * Background work of loadItem. It ignores its parameter and returns the result of step(0,
 * position), which LoadTask then hands to ItemLoadCallback.
 */
package unnamed;

final class ItemProducer implements Callback {
    private final ScreenBase model;
    private final int position;
    private final ListController listController;

    ItemProducer(ListController listController, ScreenBase model, int position) {
        this.listController = listController;
        this.model = model;
        this.position = position;
    }

    public final Object onAction(Object param) {
        return listController.step((byte) 0, new Integer(position));
    }
}
