/*
 * Error callback of loadItem. It reselects the list's recorded pendingIndex, then lets the
 * controller react through onSelectionChanged.
 */
package unnamed;

final class SelectionCallback implements Callback {
    private final ListController listController;

    SelectionCallback(ListController listController) {
        this.listController = listController;
    }

    public final void onResult(Object result) {
        ((ListController) listController).list.select(listController.pendingIndex);
        listController.onSelectionChanged();
    }
}
