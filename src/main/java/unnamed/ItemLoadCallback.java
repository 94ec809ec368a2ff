/*
 * Success callback of ListController.loadItem. It stores the loaded result into the screen, shows
 * the screen, selects the requested position and records that position as pendingIndex.
 */
package unnamed;

final class ItemLoadCallback implements Callback {
    private final ScreenBase model;
    private final int position;
    private final ListController listController;

    ItemLoadCallback(ListController listController, ScreenBase model, int position) {
        this.listController = listController;
        this.model = model;
        this.position = position;

    }

    public final void onResult(Object result) {
        // Any exception from these steps is swallowed, so a failed step leaves the selection
        // partly updated.
        try {
            (model).store(result);
            listController.show((Entity) model);
            ((ListController) listController).list.select(position);
            listController.pendingIndex = position;
        } catch (Exception e) {
        }
    }
}
