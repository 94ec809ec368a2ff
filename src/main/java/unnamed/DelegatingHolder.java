/*
 * Container base that forwards controller, page key and error handler lookups to its own
 * AppConfig2 instance, plus a helper that appends one callback's items onto another's.
 */
package unnamed;

public abstract class DelegatingHolder extends Container2 {

    private AppConfig2 delegate;

    public DelegatingHolder() {
        this.delegate = new AppConfig2();
    }

    public final Callback getController() {
        return this.delegate.getController();
    }

    public final String getPageKey() {
        return this.delegate.getPageKey();
    }

    public final Callback getErrorHandler() {
        return this.delegate.getErrorHandler();
    }

    /**
     * Changes base in place and returns it; returns null when base is null or extra has no items.
     * Example: base with 2 items and extra with 3 get a 5-slot array, base's items at 0-1 and
     * extra's at 2-4.
     */
    public static Callback mergeItems(Callback base, Callback extra) {
        Callback merged = base;
        if (base == null) {
            return null;
        }
        if (extra.getItemsArray().length == 0) {
            return null;
        }
        Object[] newItems = new Object[merged.getItemsArray().length + extra.getItemsArray().length];
        Object[] itemsA = merged.getItemsArray();
        Object[] itemsB = extra.getItemsArray();
        System.arraycopy(itemsA, 0, newItems, 0, itemsA.length);
        System.arraycopy(itemsB, 0, newItems, itemsA.length, itemsB.length);
        merged.setItems(newItems);
        return merged;
    }
}
