/*
 * Sorts an ObjectList of Strings in place, ascending by compareTo, using a quicksort. The list is
 * kept in a field only during sort and set to null afterwards. Lists shorter than two elements are
 * left untouched.
 */
package unnamed;

public final class StringListSorter
{
    private ObjectList list;
    
    public StringListSorter() {
    }
    
    public final void sort(final ObjectList list) {
        if (list.size() < 2) {
            return;
        }
        this.list = list;
        this.quickSort(0, this.list.size() - 1);
        this.list = null;
    }
    
    // quicksort on the range [low, high], using the last element as pivot
    private void quickSort(int low, final int high) {
        // Recursion handles only the left partition; the right one is done by looping with a
        // raised low.
        while (high > low) {
            final String pivot = (String)this.list.get(high);
            int left = low - 1;
            int right = high;
            while (true) {
                // left stops at the first element not less than the pivot, and never passes high,
                // because the pivot equals itself. right then skips elements greater than the
                // pivot.
                if (((String)this.list.get(++left)).compareTo(pivot) >= 0) {
                    while (right > 0 && ((String)this.list.get(--right)).compareTo(pivot) > 0) {}
                    if (left < right) {
                        this.swap(left, right);
                        continue;
                    }
                    // Puts the pivot at left, its final place: elements before it are not greater
                    // and elements after it are not less.
                    this.swap(left, high);
                    this.quickSort(low, left - 1);
                    low = left + 1;
                    break;
                }
            }
        }
    }
    
    private void swap(final int first, final int second) {
        final Object value = this.list.get(first);
        this.list.set(first, this.list.get(second));
        this.list.set(second, value);
    }
}
