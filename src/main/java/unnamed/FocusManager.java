/*
 * Keeps a graph of focusable Handle items, each wrapped in a FocusNode with north, south, west and
 * east links plus an order link, and moves key focus along those links. Items are registered
 * through setFocusChain, setFocusRing, setFocusGrid or setFocusFirst, which all go through
 * findOrAddNode, so one item always maps to one node. encode offers a key to the focused item
 * first and moves focus only when the item does not take it. A pointer press picks the item under
 * the point by walking the order list from its tail, and that item then receives the drag and
 * release. activeItem marks the item that took the last key or press, and decode and clamp reach
 * the focused item only while it is that item.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class FocusManager
implements Codec,
PointerListener {
    /**
     * Every registered node, in first-registration order; FocusEnumerator walks this vector to
     * build the default order list.
     */
    private Vector nodes = new Vector<>(3);
    /**
     * Node whose item currently holds focus; clearFocus leaves it set and reset clears it.
     */
    private FocusNode focused;
    private FocusNode previousFocused;
    /**
     * Last node of the order list used for hit tests; null makes the next hit test rebuild the
     * list from nodes.
     */
    private FocusNode tail;
    private Callback owner;
    private Callback listener;
    /**
     * Enabled state that changeFocus gives to a newly focused item.
     */
    private boolean enabled = false;
    private boolean focusChanged;
    /**
     * Item that took the last key, shown by bit 0 of its encode result, or the last pointer press.
     */
    private Handle activeItem;

    public FocusManager() {
    }

    public FocusManager(Callback callback) {
        this();
        this.owner = callback;
    }

    public final void setListener(Callback callback) {
        this.listener = callback;
    }

    @Override
    public final int decode(int n) {
        // The listener sees every decode together with the focused node, even when the call is not
        // passed to the item.
        if (this.listener != null) {
            this.listener.setAt(n, this.focused);
        }
        if (this.focused != null && this.focused.item == this.activeItem) {
            return this.focused.item.decode(n);
        }
        return 0;
    }

    @Override
    public final int clamp(int n) {
        if (this.focused != null && this.focused.item == this.activeItem) {
            return this.focused.item.clamp(n);
        }
        this.activeItem = null;
        return 0;
    }

    @Override
    public final int encode(int n) {
        // Cleared first, so a key that no item takes leaves no active item.
        this.activeItem = null;
        int n2 = 0;
        if (this.focused == null) {
            return 0;
        }
        int n3 = this.focused.item.encode(n);
        // Bit 0 of the item's result marks the key as taken: a result of 1 or 3 keeps focus in
        // place, while 0 or 2 falls through to navigation.
        if ((n3 & 1) > 0) {
            n2 = n3;
            this.focusChanged = false;
            this.activeItem = this.focused.item;
        } else {
            // not taken by the item: the key moves the focus to the next focusable item that way
            Handle next = this.getNeighbor(this.focused.item, n);
            // Non-focusable items are skipped in the same direction; if the walk reaches null,
            // focus stays put and 0 is returned.
            while (next != null && !next.isFocusable()) {
                next = this.getNeighbor(next, n);
            }
            if (next != null) {
                this.setFocusItem(next);
                this.focusChanged = true;
                // A move returns 3, which has bit 0 set like a taken key.
                n2 = 3;
            }
        }
        return n2;
    }

    public final void clearFocus() {
        // Drops all nodes and the hit-test order but keeps the focused node and the owner; reset
        // clears those too.
        this.nodes.removeAllElements();
        this.previousFocused = null;
        this.activeItem = null;
        this.tail = null;
    }

    public final void reset() {
        this.clearFocus();
        this.focused = null;
        this.owner = null;
    }

    public final void setFocusItem(Handle baseFocusable) {
        // Only an item that is already registered can receive focus; an unknown item yields a null
        // node, which clears focus and disables the old item.
        this.changeFocus(this.findOrAddNode(baseFocusable, false));
    }

    public final Handle getFocusedItem() {
        if (this.focused == null) {
            return null;
        }
        return this.focused.item;
    }

    public final void setFocusChain(Handle[] arrbaseFocusable) {
        // Links the items into a north-to-south column in array order. [a,b,c] sets a.south=b,
        // b.north=a, b.south=c and c.north=b, and also resets a.north to null; c.south and all
        // west and east links are left unchanged.
        FocusNode focusNode = null;
        for (int i = 0; i < arrbaseFocusable.length; ++i) {
            FocusNode focusNode2 = this.findOrAddNode(arrbaseFocusable[i], true);
            focusNode2.north = focusNode;
            if (focusNode != null) {
                focusNode.south = focusNode2;
            }
            focusNode = focusNode2;
        }
        this.nodes.trimToSize();
    }

    public final void setFocusFirst(Handle baseFocusable) {
        this.findOrAddNode(baseFocusable, true);
        this.nodes.trimToSize();
    }

    public final void setFocusRing(Handle[] arrbaseFocusable) {
        // Works like setFocusChain but along west to east: [a,b] sets a.east=b and b.west=a, and
        // resets a.west to null.
        FocusNode focusNode = null;
        for (int i = 0; i < arrbaseFocusable.length; ++i) {
            FocusNode focusNode2 = this.findOrAddNode(arrbaseFocusable[i], true);
            focusNode2.west = focusNode;
            if (focusNode != null) {
                focusNode.east = focusNode2;
            }
            focusNode = focusNode2;
        }
        this.nodes.trimToSize();
    }

    public final void setFocusGrid(Handle[][] arrbaseFocusable) {
        Handle baseFocusable;
        Handle baseFocusable2;
        Handle baseFocusable3;
        // Each non-null cell gets all four links from its grid neighbors, which are registered as
        // well. A neighbor that is null, lies past an edge or falls beyond a shorter adjacent row
        // gives a null link: rows [[a,b],[c]] give a.south=c and b.south=null.
        for (int i = 0; i < arrbaseFocusable.length; ++i) {
            Handle[] arrbaseFocusable2 = arrbaseFocusable[i];
            for (int j = 0; j < arrbaseFocusable2.length; ++j) {
                Handle baseFocusable4;
                Handle baseFocusable5;
                if ((baseFocusable5 = arrbaseFocusable2[j]) == null) continue;
                baseFocusable4 = j == 0 ? null : arrbaseFocusable[i][j - 1];
                baseFocusable = j + 1 == arrbaseFocusable2.length ? null : arrbaseFocusable2[j + 1];
                baseFocusable3 = i == 0 || j >= arrbaseFocusable[i - 1].length ? null : arrbaseFocusable[i - 1][j];
                baseFocusable2 = i + 1 == arrbaseFocusable.length || j >= arrbaseFocusable[i + 1].length ? null : arrbaseFocusable[i + 1][j];
                FocusNode focusNode = this.findOrAddNode(baseFocusable5, true);
                FocusNode focusNode2 = this.findOrAddNode(baseFocusable3, true);
                FocusNode focusNode3 = this.findOrAddNode(baseFocusable2, true);
                FocusNode focusNode4 = this.findOrAddNode(baseFocusable4, true);
                FocusNode focusNode5 = this.findOrAddNode(baseFocusable, true);
                focusNode.north = focusNode2;
                focusNode.south = focusNode3;
                focusNode.west = focusNode4;
                focusNode.east = focusNode5;
            }
        }
        this.nodes.trimToSize();
    }


	private FocusNode findOrAddNode(Handle baseFocusable, boolean bl) {
	    // A null item has no node, so callers receive null links instead of a node.
	    if (baseFocusable == null) {
	        return null;
	    }
	    Enumeration enumeration = this.nodes.elements();
	    while (enumeration.hasMoreElements()) {
	        FocusNode focusNode;
	        // Items match by identity, so equal but distinct Handles get separate nodes.
	        if ((focusNode = (FocusNode)enumeration.nextElement()).item != baseFocusable) continue;
	        return focusNode;
	    }
	    // With bl true an unknown item is registered; with false it is only looked up.
	    if (bl) {               
	        FocusNode focusNode = new FocusNode(baseFocusable);
	        this.nodes.addElement(focusNode);
	        return focusNode;
	    }
	    return null;
	}

    private void changeFocus(FocusNode focusNode) {
        Handle baseFocusable = null;
        Handle baseFocusable2 = null;
        boolean bl = false;
        if (this.focused != null) {
            baseFocusable = this.focused.item;
        }
        if (focusNode != null) {
            baseFocusable2 = focusNode.item;
        }
        if (this.previousFocused != null) {
            this.previousFocused.item.setEnabled(false);
            this.previousFocused = null;
        }
        // The old item is disabled and the new one takes the current enabled flag only when the
        // two differ, so focusing the same item again changes nothing here.
        if (baseFocusable != null && baseFocusable != baseFocusable2) {
            baseFocusable.setEnabled(false);
            bl = true;
        }
        if (baseFocusable2 != null && baseFocusable2 != baseFocusable) {
            baseFocusable2.setEnabled(this.enabled);
            bl = true;
        }
        this.focused = focusNode;
        if (this.owner != null && bl) {
            Callback callback = this.owner;
        }
    }            

    public final Handle getNeighbor(Handle baseFocusable, int n) {
        FocusNode focusNode = this.findOrAddNode(baseFocusable, false);
        FocusNode focusNode2 = null;
        try {
            // Any code other than -1 north, -2 south, -3 west or -4 east leaves the result null.
            switch (n) {
                case -1: {
                    focusNode2 = focusNode.north;
                    break;
                }
                case -2: {
                    focusNode2 = focusNode.south;
                    break;
                }
                case -3: {
                	focusNode2 = focusNode.west; 
                    break;
                }
                case -4: {
                	focusNode2 = focusNode.east;
                    break;
                }
            }
        }
        catch (NullPointerException e) {
            // an unknown item has no neighbours
        }
        if (focusNode2 != null) {
            return focusNode2.item;
        }
        return null;
    }

    public final void setFocusOrder(Enumeration enumeration) {
        // Builds a backward list: each Handle's order link points at the previous Handle and tail
        // ends at the last one, so hit tests check later elements first. Elements that are not
        // Handles are skipped and unknown Handles are registered; an enumeration with no Handles
        // leaves tail null, so the next hit test rebuilds the list.
        FocusNode focusNode = null;
        FocusNode focusNode2 = null;
        while (enumeration.hasMoreElements()) {
            Object obj;
            if (!((obj = enumeration.nextElement()) instanceof Handle)) continue;
            focusNode2 = this.findOrAddNode((Handle)obj, true);
            focusNode2.order = focusNode;
            focusNode = focusNode2;
        }
        this.tail = focusNode2;
    }

    public final int pointerPressed(int n, int n2) {
        FocusNode focusNode;
        // The item that is hit takes focus and becomes the target for the following drag and
        // release.
        if ((focusNode = this.findNodeAt(n, n2)) != null) {
            this.activeItem = focusNode.item;
            this.setFocusItem(this.activeItem);
            return this.activeItem.pointerPressed(n, n2);
        }
        this.activeItem = null;
        return 0;
    }

    @Override
    public final int pointerDragged(int n, int n2) {
        if (this.activeItem != null) {
            return this.activeItem.pointerDragged(n, n2);
        }
        return 0;
    }

    @Override
    public final int pointerReleased(int n, int n2) {
        if (this.activeItem != null) {
            // Release ends the press, so later drags go nowhere until the next press.
            int n3 = this.activeItem.pointerReleased(n, n2);
            this.activeItem = null;
            return n3;
        }
        return 0;
    }

    public final void deactivate() {
        if (this.activeItem != null) {
            // The item that took the press is told the press was cancelled.
            this.activeItem.cancelPress();
            this.activeItem = null;
        }
    }

    private FocusNode findNodeAt(int n, int n2) {
        FocusNode focusNode;
        if (this.tail == null) {
            // Falls back to registration order, built through FocusEnumerator.
            this.setFocusOrder(new FocusEnumerator(this));
        }
        // The walk starts from the tail, so where items overlap, the one latest in the order wins.
        for (focusNode = this.tail; focusNode != null; focusNode = focusNode.order) {
            if (!focusNode.item.containsPoint(n, n2)) continue;
            return focusNode;
        }
        return null;
    }

    public final boolean containsPoint(int n, int n2) {
        if (this.findNodeAt(n, n2) != null) {
            return true;
        }
        return false;
    }

    public final void setEnabled(boolean bl) {
        this.enabled = bl;
        // Disabling cancels any press in progress.
        if (!bl) {
            this.deactivate();
            this.activeItem = null;
        }
        if (this.focused != null) {
            this.focused.item.setEnabled(bl);
        }
    }

    public final void focusItem(Handle baseFocusable) {
        FocusNode focusNode = null;
        if (this.focused != null) {
            // The given item takes focus only when no node is found for the current focus;
            // otherwise changeFocus applies the current node again.
            focusNode = this.findOrAddNode(this.focused.item, false);
        }
        if (focusNode == null) {
            this.changeFocus(this.findOrAddNode(baseFocusable, false));
            return;
        }
        this.changeFocus(focusNode);
    }

    /**
     * Package-level access for FocusEnumerator; it returns the live vector itself.
     */
    static Vector getNodes(FocusManager focusManager) {
        return focusManager.nodes;
    }

}
