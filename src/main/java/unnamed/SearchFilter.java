/*
 * Builds a list of the Searchable entries of a cache slot whose label contains the filter text,
 * compared without regard to case.
 */
package unnamed;

public final class SearchFilter {
    private String filter;

    /**
     * Returns null when no filter or an empty one is set. Entries that are not Searchable are
     * skipped, and labels are cast to String. Filter "Ab" matches label "Cabin", since both are
     * lowercased before indexOf. An empty match set gets one IconItem(155), so a returned list is
     * never empty.
     */
    public final ObjectList filterItems(CacheSlot slot) {
        if (null != filter && 0 != filter.length()) {
            ObjectList result = new ObjectList();
            for (int i = 0; i < slot.entries.size(); ++i) {
                Object item;
                if ((item = slot.get(i)) instanceof Searchable) {
                    Searchable s = (Searchable) item;
                    if (((String) s.getLabel()).toLowerCase().indexOf(filter.toLowerCase()) >= 0) {
                        result.add(s);
                    }
                }
            }

            if (0 == result.size()) {
                result.add(new IconItem((short) 155));
            }

            return result;
        } else return null;
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }
}
