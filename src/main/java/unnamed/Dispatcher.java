package unnamed;

import java.util.Vector;

/**
 * A list of observers that are told when their subject changed (RemoteImageWidget tells the views that show its
 * image), and the app's static sort helper: lists of models, menu commands and files are sorted by the elements'
 * own order, {@link Callback#indexOf2(Object)} (negative, zero or positive as the element goes before, with or
 * after the other one).
 */
public final class Dispatcher {
    private final Vector listeners;
    private boolean pending;

    public Dispatcher() {
        this.listeners = new Vector();
    }

    public final synchronized void addListener(Callback listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public final synchronized boolean hasListener(Callback listener) {
        return this.listeners.contains(listener);
    }

    public final synchronized void clearListeners() {
        this.listeners.removeAllElements();
    }

    /** Marks the subject as changed; the next {@link #notifyListeners(Object)} reaches the listeners. */
    public final synchronized void markPending() {
        this.pending = true;
    }

    /** When the subject was marked changed, passes {@code source} to every listener's removeItem and clears the mark. */
    public final void notifyListeners(Object source) {
        Object[] targets;
        synchronized (this) {
            if (!this.pending) {
                return;
            }
            this.pending = false;
            targets = new Object[this.listeners.size()];
            this.listeners.copyInto(targets);
        }
        for (int i = 0; i < targets.length; i++) {
            ((Callback) targets[i]).removeItem(source);
        }
    }

    /** Sorts the list in place, keeping the order of equal elements. */
    public static void sort(ObjectList list) {
        if (list == null || list.size() < 2) {
            return;
        }
        Object[] items = list.toArray();
        sort(items);
        for (int i = 0; i < items.length; i++) {
            list.set(i, items[i]);
        }
    }

    /** Sorts the array in place, keeping the order of equal elements. */
    public static void sort(Object[] items) {
        if (items == null || items.length < 2) {
            return;
        }
        mergeSort(items, new Object[items.length], 0, items.length);
    }

    private static void mergeSort(Object[] items, Object[] buffer, int from, int to) {
        if (to - from < 8) {
            for (int i = from + 1; i < to; i++) {
                Object item = items[i];
                int j = i - 1;
                while (j >= from && ((Callback) items[j]).indexOf2(item) > 0) {
                    items[j + 1] = items[j];
                    j--;
                }
                items[j + 1] = item;
            }
            return;
        }
        int middle = (from + to) >>> 1;
        mergeSort(items, buffer, from, middle);
        mergeSort(items, buffer, middle, to);
        if (((Callback) items[middle - 1]).indexOf2(items[middle]) <= 0) {
            return;
        }
        System.arraycopy(items, from, buffer, from, to - from);
        int left = from;
        int right = middle;
        for (int i = from; i < to; i++) {
            if (right >= to || (left < middle && ((Callback) buffer[left]).indexOf2(buffer[right]) <= 0)) {
                items[i] = buffer[left++];
            } else {
                items[i] = buffer[right++];
            }
        }
    }
}
