package unnamed;

/**
 * Scroll-list state of a {@link Model}: the items, the scroll position and the
 * focused/touched items. A Model can swap one state for another
 * (Model.setListState), so the state is kept apart from the view.
 */
public final class CacheSlot {
  /** The list items ({@link Canvas2}), in display order. */
  final ObjectList entries = new ObjectList();
  /** Index of the first visible item (the scroll anchor). */
  int minIndex;
  /** Index of the last visible item, as laid out by the last draw. */
  int maxIndex;
  /** Pixel offset of the view into the first visible item. */
  int size;
  /** Layout generation; reset to 0 after each layout pass. */
  int version;
  /** Index of the item under the pointer/selection, -1 for none. */
  int lowIndex = -1;
  /** Index of the focused item, -1 for none. */
  int highIndex = -1;
  /** The focused item, or null. */
  Canvas2 lastItem;
  /** The item under the pointer (selected item), or null. */
  Canvas2 firstItem;

  public final Canvas2 get(int index) {
    return (Canvas2) this.entries.get(index);
  }
}
