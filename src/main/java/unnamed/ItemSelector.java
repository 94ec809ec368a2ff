/*
 * Abstract list widget holding an item array and a selected index. select marks the chosen item as
 * grouped and focuses it. When the widget is hidden, that state is restored unless exactly one
 * item is grouped.
 */
package unnamed;

public abstract class ItemSelector extends AnchoredWidget {
    protected Item[] items;
    private int visibleCount;
    private int selected;

    {
        visibleCount = 5;
    }


    public ItemSelector(int background) {
    }

    public final void select(int index) {
        selected = index;
        // A null slot only updates selected, and nothing is focused.
        if (items[index] != null) {
            items[index].setGrouped(true);
            focusItem(items[index]);
        }
    }

    protected void onHidden() {
        if (items != null) {
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i].isGrouped()) {
                    count++;
                }
            }
            // Both zero grouped items and several grouped items count as an inconsistent state, so
            // the selected item is re-marked and refocused.
            if (count > 1 || count == 0) {
                items[selected].setGrouped(true);
                focusItem(items[selected]);
            }
        }
    }

    protected void onFocusChanged2(boolean focus) {
        if (focus == true) {
            // Dropping the array makes the next onHidden skip its check.
            items = null;
        }
    }

    public final int getVisibleCount() {
        return visibleCount;
    }
}
