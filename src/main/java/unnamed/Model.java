/*
 * Shows a vertically scrolling list of Canvas2 items inside its own clipped bounds. The position
 * is kept in a shared CacheSlot as a top item index (minIndex) plus a pixel offset into that item
 * (size). Key codes go first to the enabled item (lastItem) and scroll the list only when that
 * item returns no flag. A pointer press selects the item under it, a drag past DRAG_SLOP feeds
 * DragScroller and records velocity, and a quick release starts FlingAnimator. Each draw first
 * calls updateParentChain to recompute which items fit, mark partial and hidden items, and close
 * any gap under the last item.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class Model extends Handle {
  /**
   * Smallest vertical pointer move, converted to pixels from 14 by BoundsUtil.toPixels, that
   * pointerDragged treats as a scroll step.
   */
  private static final int DRAG_SLOP;
  /**
   * Pixel step that one key-driven scroll moves the list in either direction.
   */
  private static final int ITEM_GAP;
  /**
   * Shared SimpleItem added by the no-argument constructor, so a new model starts with one entry.
   */
  private static final Canvas2 defaultItem;
  /**
   * 1 after a drag toward larger y, 2 after a drag toward smaller y (the initial value);
   * updateParentChain uses it to pick the end from which items are hidden.
   */
  private int scrollDirection;
  private FlingAnimator flingAnimator;
  private DragScroller dragScroller;
  private final ItemStateUpdater itemUpdater;
  /**
   * Holds the entries, minIndex/maxIndex of the laid-out range, the top offset in size, the
   * selection (lowIndex, firstItem) and the enabled item (highIndex, lastItem).
   */
  private CacheSlot listState;
  private WeakReference selfRef;
  /**
   * Items placed in the current layout pass; it swaps with previousItems on each pass so the two
   * sets can be compared.
   */
  private ObjectList visibleItems;
  private ObjectList previousItems;
  /**
   * Both limits are 1.5 times the height, recomputed in setBounds; a height of 200 gives 300.
   */
  private int flingLimit;
  private int dragLimit;
  /**
   * -1 turns drag scrolling off until a press inside an item records a y.
   */
  private int lastTouchY;
  /**
   * Pixels per millisecond of the latest drag step; the sign gives the direction.
   */
  private float velocity;
  private long lastFlingTime;
  private long lastEventTime;
  private boolean dragging;
  private boolean canScrollForward;
  private boolean canScrollBackward;

  public Model() {
    this((byte)0);
  }

  /**
   * Builds on a fresh CacheSlot and then appends defaultItem, so getItemCount starts at 1.
   */
  private Model(byte marker) {
    this(new CacheSlot(), 0);
    this.appendItem(defaultItem);
  }

  /**
   * selfRef is created before setListState because that call hands selfRef to every entry as its
   * owner.
   */
  private Model(CacheSlot state, int unusedFlags) {
    this.scrollDirection = 2;
    this.itemUpdater = new ItemStateUpdater(this, (byte)0);
    this.visibleItems = new ObjectList();
    this.previousItems = new ObjectList();
    this.lastTouchY = -1;
    this.fireStateChange(0);
    this.flingAnimator = new FlingAnimator(this, (byte)0);
    this.dragScroller = new DragScroller(this, (byte)0);
    this.selfRef = new WeakReference(this);
    this.setListState(state);
  }

  /**
   * Passes focus only to the enabled item and does nothing when there is no state or no enabled
   * item.
   */
  public final synchronized void onFocusChanged(boolean focused) {
    if (this.listState != null && this.listState.lastItem != null) {
      this.listState.lastItem.setEnabled(focused);
    }

  }

  public final synchronized CacheSlot getListState() {
    return this.listState;
  }

  /**
   * When a state is already bound, its items are deactivated and released and the incoming enabled
   * item is disabled before the swap. Afterwards every new entry gets this model as owner and the
   * enabled item follows the current focus. Passing null only detaches.
   */
  public final synchronized void setListState(CacheSlot state) {
    if (this.listState != null) {
      this.propagateState(false);
      this.clearVisibleStates();
      if (state != null && state.lastItem != null) {
        state.lastItem.setEnabled(false);
      }

      this.visibleItems.clear();
    }

    this.listState = state;
    if (this.listState != null) {
      for(int i = 0; i < state.entries.size(); ++i) {
        ((Canvas2)state.entries.get(i)).setOwner(this.selfRef);
      }

      if (state.lastItem != null) {
        state.lastItem.setEnabled(this.isFocused());
      }

    }
  }

  public final void copyBoundsFrom(Positioned bounds) {
    // Passes depth, index, width2 and height2 as x, y, width and height.
    this.setBounds(bounds.getDepth(), bounds.getIndex(), bounds.getWidth2(), bounds.getHeight2());
  }

  public final void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // A size change drops cached item layouts and re-runs the updater over the current range;
    // listState must not be null here.
    if (this.width != width || height != this.height) {
      this.clearVisibleStates();
      ItemStateUpdater.update(this.itemUpdater, this.listState.minIndex, this.listState.maxIndex, this.scrollDirection);
    }

    this.flingLimit = (int)((float)height * 1.5F);
    this.dragLimit = (int)((float)height * 1.5F);
  }

  public final synchronized void draw(Graphics graphics) {
    // The caller's clip is saved so it can be restored after drawing is limited to this model's
    // bounds.
    MutableRect clip = new MutableRect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
    BoundsUtil.applyClip(graphics, this);
    if (this.getItemCount() > 0) {
      this.updateParentChain();

      // The range is the one updateParentChain has just stored.
      for(int i = this.listState.minIndex; i <= this.listState.maxIndex; ++i) {
        this.getItem(i).draw(graphics);
      }
    } else {
      // An empty list can scroll neither way.
      this.canScrollForward = false;
      this.canScrollBackward = false;
    }

    BoundsUtil.applyClip(graphics, clip);
  }

  // Lays out the items visible from the current scroll position and updates the scroll flags.
  private synchronized void updateParentChain() {
    int first = this.listState.minIndex;
    int count = this.listState.entries.size();
    int index = first;
    // Layout starts above the view top by the offset, so the top item is partly scrolled off.
    // Example: top 100, offset 30, first height 80 gives y 70, then 150 after the first item.
    int y = this.getIndex() - this.listState.size;
    int bottom = this.getIndex() + this.getHeight2();
    int offset = this.listState.size;
    // The buffers swap so the items from the last pass stay available for the hide check below.
    ObjectList swap = this.previousItems;
    this.previousItems = this.visibleItems;
    this.visibleItems = swap;
    Canvas2 firstItem;
    (firstItem = this.listState.get(first)).prepareIfNeeded(this.getWidth2());
    firstItem.setCapacity(this.getDepth());
    firstItem.remove(y);
    y += firstItem.getHeight2();
    ++index;
    this.visibleItems.add(firstItem);
    firstItem.setActive2(this.isActive());
    int height;
    // The first item ends exactly at the bottom, so it is visible from the offset to its full
    // height.
    if (y == bottom) {
      if (offset > 0) {
        firstItem.setScrollRange(offset, firstItem.getHeight2());
      } else {
        firstItem.markFullyVisible();
      }
    } else if (y <= bottom) {
      if (offset > 0) {
        firstItem.setScrollRange(offset, firstItem.getHeight2());
      } else {
        firstItem.markFullyVisible();
      }

      // Items are placed until one reaches the bottom or the entries run out.
      while(true) {
        if (index >= count) {
          break;
        }

        Canvas2 item;
        (item = this.listState.get(index)).setCapacity(this.getDepth());
        item.remove(y);
        item.prepareIfNeeded(this.getWidth2());
        height = item.getHeight2();
        y += height;
        this.visibleItems.add(item);
        item.setActive2(this.isActive());
        if (y < bottom) {
          item.markFullyVisible();
          ++index;
        } else {
          int visibleHeight;
          // Part of the last item above the bottom. Example: bottom 300, height 60, y 330 gives
          // 30, so the range is 0..30.
          if ((visibleHeight = height - (y - bottom)) < height) {
            item.setScrollRange(0, visibleHeight);
          } else {
            item.markFullyVisible();
          }

          ++index;
          break;
        }
      }
    } else {
      // The first item alone overruns the view, so its range is trimmed by the overhang at both
      // ends.
      firstItem.setScrollRange(offset, firstItem.getHeight2() - (y - bottom));
    }

    // index ran one past the last placed item.
    index -= 1;
    this.listState.minIndex = first;
    this.listState.maxIndex = index;
    this.listState.version = 0;
    if (!this.previousItems.isEmpty()) {
      // Only when either end of the visible run changed are leaving items hidden. Direction 2
      // hides previous items before the new first one; direction 1 hides those after the new last
      // one.
      if (this.previousItems.get(0) != this.visibleItems.get(0) || this.previousItems.last() != this.visibleItems.last()) {
        Object[] previous = this.previousItems.getElements();
        Object[] current = this.visibleItems.getElements();
        if (this.scrollDirection == 2) {
          for(int i = 0; i < this.previousItems.size() && previous[i] != current[0]; ++i) {
            ((Canvas2)previous[i]).markHidden();
          }
        }

        if (this.scrollDirection == 1) {
          int lastCurrent = this.visibleItems.size() - 1;

          for(int i = this.previousItems.size() - 1; i >= 0 && previous[i] != current[lastCurrent]; --i) {
            ((Canvas2)previous[i]).markHidden();
          }
        }
      }

      this.previousItems.clear();
    }

    this.canScrollBackward = first > 0 || this.listState.size > 0;
    // The last entry is placed. A gap below it pulls the list back by the gap and lays out again.
    // This stops once first is 0 and the offset is 0, because canScrollBackward is then false.
    if (index == count - 1 && y <= bottom) {
      this.canScrollForward = false;
      if (y < bottom) {
        int gap = bottom - y;
        if (this.canScrollBackward) {
          this.scrollUp(gap);
          this.updateParentChain();
        }
      }
    } else {
      this.canScrollForward = true;
    }

  }

  /**
   * Returns false only when nothing lies above. Otherwise it moves back and clamps at the top item
   * with offset 0.
   */
  final synchronized boolean scrollUp(int amount) {
    if (!this.canScrollBackward) {
      return false;
    } else if (this.listState.size >= amount) {
      this.listState.size -= amount;
      return true;
    } else {
      int offset = this.listState.size;
      int index = this.listState.minIndex;

      // Adds the heights of earlier items until they cover the amount. Example: offset 10, amount
      // 50 and a previous height of 80 give offset 40 on the previous item.
      while(true) {
        if (offset >= amount) {
          offset -= amount;
          this.listState.minIndex = index;
          this.listState.size = offset;
          return true;
        }

        if (index <= 0) {
          this.listState.minIndex = 0;
          this.listState.size = 0;
          return true;
        }

        --index;
        Canvas2 item;
        (item = this.getItem(index)).prepareIfNeeded(this.getWidth2());
        offset += item.getHeight2();
      }
    }
  }

  /**
   * remaining is the part of the top item still below the view top. Example: height 100, offset
   * 70, amount 50 gives remaining 30 and rest 20. A next height of 40 stops there with size 20.
   */
  final synchronized boolean scrollDown(int amount) {
    if (!this.canScrollForward) {
      return false;
    } else {
      int offset = this.listState.size;
      this.getCurrentItem().prepareIfNeeded(this.getWidth2());
      int remaining = this.getCurrentItem().getHeight2() - offset;
      if (remaining <= amount) {
        int rest = amount - remaining;
        int index = this.listState.minIndex;

        // The walk stops at the last entry, so the offset there can reach or pass that item's
        // height.
        while(index < this.listState.entries.size() - 1) {
          ++index;
          Canvas2 item;
          (item = this.getItem(index)).prepareIfNeeded(this.getWidth2());
          int height = item.getHeight2();
          if (rest < height) {
            break;
          }

          rest -= height;
        }

        this.listState.minIndex = index;
        this.listState.size = rest;
        return true;
      } else {
        this.listState.size = amount + offset;
        return true;
      }
    }
  }

  /**
   * The enabled item sees the key first and its result wins when flagged. Key code -1 scrolls back
   * and -2 scrolls forward by ITEM_GAP, and either returns 3 after the updater runs with direction
   * 1 or 2. Otherwise it returns 0.
   */
  public final synchronized int encode(int key) {
    if (this.listState != null && this.listState.entries.size() > 0) {
      int result;
      if (this.listState.lastItem != null && hasFlag(result = this.listState.lastItem.encode(key))) {
        return result;
      } else {
        if (key == -1) {
          if (this.scrollUp(ITEM_GAP)) {
            ItemStateUpdater.update(this.itemUpdater, this.listState.minIndex, this.listState.maxIndex, 1);
            return 3;
          }
        } else if (key == -2 && this.scrollDown(ITEM_GAP)) {
          ItemStateUpdater.update(this.itemUpdater, this.listState.minIndex, this.listState.maxIndex, 2);
          return 3;
        }

        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Mirrors encode for the other key event: the enabled item first, then -1 and -2 scroll.
   */
  public final synchronized int decode(int key) {
    if (this.listState != null && this.listState.entries.size() > 0) {
      int result;
      if (this.listState.lastItem != null && hasFlag(result = this.listState.lastItem.decode(key))) {
        return result;
      } else if (key == -1 && this.scrollUp(ITEM_GAP)) {
        ItemStateUpdater.update(this.itemUpdater, this.listState.minIndex, this.listState.maxIndex, 1);
        return 3;
      } else if (key == -2 && this.scrollDown(ITEM_GAP)) {
        ItemStateUpdater.update(this.itemUpdater, this.listState.minIndex, this.listState.maxIndex, 2);
        return 3;
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Delegates to the enabled item and gives 0 when the list is empty or no item is enabled.
   */
  public final int clamp(int key) {
    return this.listState != null && this.listState.entries.size() > 0 ? (this.listState.lastItem != null ? this.listState.lastItem.clamp(key) : 0) : 0;
  }

  public final int pointerPressed(int x, int y) {
    if (!BoundsUtil.containsPoint(this, x, y)) {
      return 0;
    } else {
      // A press during a fling only stops it and starts a new drag from this y, returning 1.
      if (this.flingAnimator.isMoving()) {
        this.flingAnimator.stopFling();
        this.lastEventTime = System.currentTimeMillis();
        this.lastTouchY = y;
        this.dragging = false;
        return 1;
      } else {
        int count = this.listState.entries.size();
        int index = this.listState.minIndex;

        int hitIndex;
        while(true) {
          // Only laid-out items between minIndex and maxIndex are hit-tested.
          if (index <= this.listState.maxIndex && index < count) {
            if (!BoundsUtil.containsPoint(this.listState.get(index), x, y)) {
              ++index;
              continue;
            }

            hitIndex = index;
            break;
          }

          hitIndex = -1;
          break;
        }

        if (hitIndex >= 0) {
          this.lastTouchY = y;
          this.selectItem(hitIndex);
          int result;
          // If the pressed item flags the press, later drags and the release go to it.
          if (hasFlag(result = this.listState.firstItem.pointerPressed(x, y))) {
            this.dragging = true;
            if (!this.listState.firstItem.isFocused()) {
              this.lastEventTime = System.currentTimeMillis();
            }

            return result;
          } else {
            this.lastEventTime = System.currentTimeMillis();
            this.dragging = false;
            return 7;
          }
        } else {
          // A miss disables drag scrolling until the next press.
          this.lastTouchY = -1;
          return 7;
        }
      }
    }
  }

  public final int pointerDragged(int x, int y) {
    int result;
    // A drag goes to the selected item only if it took the press, flags this move and is focused.
    if (this.listState.firstItem != null && this.dragging && hasFlag(result = this.listState.firstItem.pointerDragged(x, y)) && this.listState.firstItem.isFocused()) {
      return result;
    } else {
      if (this.lastTouchY >= 0) {
        int delta = y - this.lastTouchY;
        int slop = DRAG_SLOP;
        if (Math.abs(delta) < slop) {
          return 1;
        }

        long now = System.currentTimeMillis();
        // Example: delta -24 over 12 ms gives velocity -2.0 and direction 2.
        this.velocity = (float)delta / (float)(now - this.lastEventTime);
        this.lastFlingTime = now;
        this.lastEventTime = now;
        if (delta > 0) {
          this.scrollDirection = 1;
        } else if (delta < 0) {
          this.scrollDirection = 2;
        }

        this.dragScroller.addDelta(delta);
        this.lastTouchY = y;
      }

      // Any drag that reaches this point clears the selection, so a later release goes down the
      // fling branch.
      this.selectItem(-1);
      return 3;
    }
  }

  public final int pointerReleased(int x, int y) {
    // With a selected item, a release goes to it if it took the press; otherwise the selection is
    // cleared and 7 is returned.
    if (this.listState.firstItem != null) {
      if (this.dragging) {
        return this.listState.firstItem.pointerReleased(x, y);
      }

      this.selectItem(-1);
      return 7;
    } else {
      // A fling starts only if the last drag step was under 300 ms ago, and it uses the absolute
      // speed.
      if (this.velocity != 0.0F && System.currentTimeMillis() - this.lastFlingTime < 300L) {
        this.flingAnimator.startFling(Math.abs(this.velocity));
      }

      return 0;
    }
  }

  public final synchronized Canvas2 getItem(int index) {
    return (Canvas2)this.listState.entries.get(index);
  }

  private synchronized Canvas2 getCurrentItem() {
    return (Canvas2)this.listState.entries.get(this.listState.minIndex);
  }

  public final synchronized int getSelectedIndex() {
    return this.listState.minIndex;
  }

  /**
   * Adds the item at the head of entries and moves every stored index that is not negative up by
   * one, so each still points at the same item.
   */
  public final synchronized void insertItem(Canvas2 item, int position) {
    item.setOwner(this.selfRef);
    if (0 <= this.listState.minIndex) {
      ++this.listState.minIndex;
    }

    if (0 <= this.listState.lowIndex) {
      ++this.listState.lowIndex;
    }

    if (0 <= this.listState.highIndex) {
      ++this.listState.highIndex;
      if (0 >= this.listState.minIndex) {
        item.prepare(this.getWidth2());
        this.scrollUp(item.getHeight2());
      }
    }

    this.listState.entries.insert(0, item);
  }

  /**
   * Releases laid-out items while their indices are still valid, then empties the list. The state
   * ends with top 0, offset 0, no selection and no enabled item.
   */
  public final synchronized void fireClick() {
    this.resetVisibleItems();
    CacheSlot state;
    (state = this.listState).entries.clear();
    state.minIndex = 0;
    state.maxIndex = 0;
    state.size = 0;
    if (state.lastItem != null) {
      state.lastItem.setEnabled(false);
      state.lastItem = null;
    }

    if (state.firstItem != null) {
      state.firstItem = null;
    }

    state.lowIndex = -1;
    state.highIndex = -1;
    this.propagateState(false);
    this.visibleItems.clear();
  }

  /**
   * Returns false and changes nothing if the item is absent.
   */
  public final synchronized boolean removeItem(Canvas2 item) {
    int index;
    if ((index = this.listState.entries.indexOf(item)) < 0) {
      return false;
    } else {
      this.removeItemAt(index);
      return true;
    }
  }

  /**
   * Indices are adjusted before the entry is removed, so getItemCount still includes it. Removing
   * the top item resets the offset, and if it was the last entry the top steps back one.
   */
  public final synchronized void removeItemAt(int index) {
    Canvas2 removed = (Canvas2)this.listState.entries.get(index);
    if (index == this.listState.minIndex) {
      this.listState.size = 0;
      if (index > 0 && index == this.getItemCount() - 1) {
        --this.listState.minIndex;
      }
    } else if (index < this.listState.minIndex) {
      --this.listState.minIndex;
    }

    Canvas2 next;
    // A removed enabled item hands that role to the next entry when it is focusable.
    if (removed == this.listState.lastItem) {
      this.listState.lastItem.setEnabled(false);
      this.listState.lastItem = null;
      this.listState.highIndex = -1;
      if (index < this.getItemCount() - 1 && (next = this.getItem(index + 1)).isFocusable()) {
        this.listState.lastItem = next;
        if (this.isFocused()) {
          this.listState.lastItem.setEnabled(true);
        }

        this.listState.highIndex = index + 1;
      }
    }

    if (index < this.listState.lowIndex) {
      --this.listState.lowIndex;
    } else if (index == this.listState.lowIndex) {
      if (this.getItemCount() > this.listState.lowIndex + 1) {
        this.setFocusedItem(this.getItem(this.listState.lowIndex + 1));
      } else if (this.getItemCount() > 1) {
        --this.listState.lowIndex;
        this.setFocusedItem(this.getItem(this.listState.lowIndex));
      } else {
        this.listState.lowIndex = -1;
        this.setFocusedItem((Canvas2)null);
      }
    }

    if (removed.isInitialized()) {
      removed.release();
    }

    this.listState.entries.removeAt(index);
  }

  /**
   * A negative index clears both the selection and the enabled item. Otherwise the item is
   * selected, and also enabled if focusable.
   */
  private synchronized void selectItem(int index) {
    this.listState.lowIndex = index;
    if (this.listState.lowIndex < 0) {
      if (this.listState.lastItem != null) {
        this.listState.lastItem.setEnabled(false);
        this.listState.lastItem = null;
        this.listState.highIndex = -1;
      }

      this.setFocusedItem((Canvas2)null);
    } else {
      this.setFocusedItem(this.getItem(index));
      if (this.listState.firstItem.isFocusable()) {
        this.focusItem(this.listState.lowIndex);
      }
    }
  }

  public final synchronized void appendItem(Canvas2 item) {
    item.setOwner(this.selfRef);
    this.listState.entries.add(item);
    // The first entry added to an empty list becomes the selection.
    if (this.listState.entries.size() == 1) {
      this.setFocusedItem(item);
      this.listState.lowIndex = 0;
    }

  }

  /**
   * The previous enabled item is disabled first, and the new one is enabled only while the model
   * has focus.
   */
  private synchronized void focusItem(int index) {
    if (this.listState.lastItem != null) {
      this.listState.lastItem.setEnabled(false);
    }

    this.listState.highIndex = index;
    this.listState.lastItem = this.getItem(index);
    if (this.isFocused()) {
      this.listState.lastItem.setEnabled(true);
    }

  }

  public final synchronized Canvas2 getEntry(int index) {
    return (Canvas2)this.listState.entries.get(index);
  }

  public final synchronized void resetItems(ObjectList items) {
    this.fireClick();
    this.replaceItems(items);
  }

  /**
   * An empty list changes nothing. Otherwise each new item gets this model as owner and the
   * selection is reset.
   */
  public final synchronized void appendItems(ObjectList items) {
    if (items.size() > 0) {
      for(int i = 0; i < items.size(); ++i) {
        ((Canvas2)items.get(i)).setOwner(this.selfRef);
      }

      this.listState.entries.addAll(items);
      this.setFocusedItem((Canvas2)items.get(0));
      this.listState.lowIndex = 0;
    }

  }

  /**
   * Replaces all entries with the given items; an empty list leaves the entries as they are.
   */
  public final synchronized void replaceItems(ObjectList items) {
    if (items.size() > 0) {
      for(int i = 0; i < items.size(); ++i) {
        ((Canvas2)items.get(i)).setOwner(this.selfRef);
      }

      this.listState.entries.setAll(items.toArray());
      this.setFocusedItem((Canvas2)items.get(0));
      this.listState.lowIndex = 0;
    }

  }

  public final synchronized int getItemCount() {
    return this.listState.entries.size();
  }

  /**
   * Walks outward from minIndex both ways and releases initialized items. Each walk stops at its
   * first uninitialized item, so a contiguous initialized run around the top is expected.
   */
  private synchronized void clearVisibleStates() {
    if (this.listState != null && this.listState.entries.size() > 0) {
      int i;
      for(i = this.listState.minIndex + 1; i < this.getItemCount() && this.getItem(i).isInitialized(); ++i) {
        this.getItem(i).release();
      }

      for(i = this.listState.minIndex; i >= 0 && this.getItem(i).isInitialized(); --i) {
        this.getItem(i).release();
      }

    }
  }

  /**
   * Same walk as clearVisibleStates, but each released item is also set active.
   */
  private synchronized void resetVisibleItems() {
    if (this.listState != null && this.listState.entries.size() > 0) {
      int i;
      for(i = this.listState.minIndex + 1; i < this.getItemCount() && this.getItem(i).isInitialized(); ++i) {
        this.getItem(i).release();
        this.getItem(i).setActive(true);
      }

      for(i = this.listState.minIndex; i >= 0 && this.getItem(i).isInitialized(); --i) {
        this.getItem(i).release();
        this.getItem(i).setActive(true);
      }

    }
  }

  /**
   * Only a top item with visibility 4 and a negative delta moves the list, by at most the current
   * offset, so the offset never goes below zero.
   */
  final synchronized void onItemScrolled(Canvas2 item, int delta) {
    if (item.visibility != 1) {
      if (item.visibility == 4 && this.listState.entries.indexOf(item) == this.listState.minIndex && delta < 0) {
        this.scrollUp(Math.min(-delta, this.listState.size));
      }

    }
  }

  /**
   * Returns the index itself when no focusable item lies at or before it.
   */
  private int findSelectableAtOrBefore(int index) {
    if (this.getEntry(index).isFocusable()) {
      return index;
    } else {
      for(int i = index - 1; i >= 0; --i) {
        if (this.getEntry(i).isFocusable()) {
          return i;
        }
      }

      return index;
    }
  }

  public final synchronized void jumpToItem(int index) {
    this.scrollTo(index, 0, false);
  }

  public final int getScrollOffset() {
    return this.listState == null ? 0 : this.listState.size;
  }

  public final synchronized void moveToItem(int index) {
    this.scrollTo(index, 0, false);
  }

  /**
   * Puts the item at the top with the given offset, selects it and clears the enabled item. If
   * that throws, it retries with offset 0 and releases cached layouts when the target is not
   * initialized.
   */
  public final synchronized void scrollTo(int index, int offset, boolean animate) {
    try {
      index = this.findSelectableAtOrBefore(index);
      Canvas2 item = this.getItem(index);
      this.listState.minIndex = index;
      this.listState.lowIndex = index;
      this.listState.size = offset;
      this.setFocusedItem(item);
      if (this.listState.lastItem != null) {
        this.listState.lastItem.setEnabled(false);
        this.listState.lastItem = null;
      }
    } catch (Exception e) {
      index = this.findSelectableAtOrBefore(index);
      Canvas2 fallback;
      if (!(fallback = this.getItem(index)).isInitialized()) {
        this.clearVisibleStates();
      }

      this.listState.minIndex = index;
      this.listState.lowIndex = index;
      this.listState.size = 0;
      this.setFocusedItem(fallback);
      if (this.listState.lastItem != null) {
        this.listState.lastItem.setEnabled(false);
        this.listState.lastItem = null;
      }
    }

  }

  private void setFocusedItem(Canvas2 item) {
    this.listState.firstItem = item;
  }

  /**
   * Sets every entry's active state, from the last entry to the first.
   */
  private void propagateState(boolean active) {
    Object[] items = this.listState.entries.getElements();

    for(int i = this.listState.entries.size() - 1; i >= 0; --i) {
      ((Canvas2)items[i]).setActive2(active);
    }

  }

  protected final void onActivate() {
    this.propagateState(true);
  }

  protected final void onDeactivate() {
    this.propagateState(false);
  }

  protected final void onInitialize() {
  }

  /**
   * A final dispose sets every entry active and drops the state and buffer; otherwise only
   * laid-out items are released.
   */
  protected final void onDispose(boolean dispose) {
    if (dispose) {
      Enumeration items = this.listState.entries.enumerate();

      while(items.hasMoreElements()) {
        ((Activatable)items.nextElement()).setActive(dispose);
      }

      this.listState = null;
      this.visibleItems = null;
    } else {
      this.clearVisibleStates();
    }

  }

  /**
   * Returns the enabled item.
   */
  public final Codec getParent() {
    return this.listState.lastItem;
  }

  /**
   * Package-level accessors that let helper classes read this model's private scroll state.
   */
  static int scrollDirectionOf(Model model) {
    return model.scrollDirection;
  }

  static CacheSlot listStateOf(Model model) {
    return model.listState;
  }

  static ItemStateUpdater itemUpdaterOf(Model model) {
    return model.itemUpdater;
  }

  static int dragLimitOf(Model model) {
    return model.dragLimit;
  }

  static int flingLimitOf(Model model) {
    return model.flingLimit;
  }

  static {
    DRAG_SLOP = BoundsUtil.toPixels(14.0F);
    ITEM_GAP = BoundsUtil.scaleWidth(30);
    defaultItem = new SimpleItem();
  }
}
