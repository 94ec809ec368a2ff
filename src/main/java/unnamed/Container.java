/*
 * Abstract widget that owns an ordered list of child layouts, draws them shifted to its own
 * top-left corner, and rebuilds them through buildContent when a size getter, activation or
 * repaint finds the rebuild flag set. Key and pointer input goes either to an optional
 * FocusManager, which tracks one focused Handle child, or to the Handle superclass. focusActive
 * records which side took the last encode or press, so decode, clamp, drag and release follow the
 * same side. One of the setFocus helpers that create the manager must run before setFocusItem or
 * focusItem, because those two use the manager directly.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Container
extends Handle
implements Entity {
    /**
     * Children in insertion order; draw copies them into drawables whenever childrenChanged is
     * set.
     */
    private Vector children = new Vector<>(3);
    /**
     * Set by addChild, clearChildren and onInitialize; draw clears it after refreshing child
     * activation, the focus order and the draw array.
     */
    private boolean childrenChanged;
    private FocusManager focusManager;
    /**
     * True when the focus manager took the last encode or pointerPressed, so follow-up calls are
     * sent there as well.
     */
    private boolean focusActive;
    /**
     * Clip edges in local coordinates: 0 to width and 0 to height while active, all 0 after
     * deactivation; encode tests neighbor edges against them.
     */
    private int clipLeft;
    private int clipTop;
    private int clipRight;
    private int clipBottom;
    /**
     * When false, setArea ignores new bounds, repaint never rebuilds, and updateParentChain only
     * clears the flag.
     */
    private final boolean managed;
    /**
     * Starts true, so the first size query or activation calls buildContent.
     */
    private boolean needsRebuild = true;

    public Container() {
        this(true);
    }

    public Container(boolean bl) {
        this.managed = bl;
    }

    public final void releaseFocusManager() {
        if (this.focusManager != null) {
            this.focusManager.reset();
            this.focusManager = null;
        }
    }

    public final void setBounds2(int n, int n2, int n3, int n4) {
        this.clipLeft = n2;
        this.clipTop = n;
        this.clipRight = n4;
        this.clipBottom = n3;
    }

    /**
     * A pending rebuild runs first, so the superclass size is read only after the content has been
     * built.
     */
    public final int getWidth2() {
        if (this.needsRebuild) {
            this.updateParentChain();
        }
        return super.getWidth2();
    }

    public final int getHeight2() {
        if (this.needsRebuild) {
            this.updateParentChain();
        }
        return super.getHeight2();
    }

    public final int getBottom() {
        if (this.needsRebuild) {
            this.updateParentChain();
        }
        return super.getBottom();
    }

    public final int getRight() {
        if (this.needsRebuild) {
            this.updateParentChain();
        }
        return super.getRight();
    }

    /**
     * Direction codes -1 to -4 are north, south, west and east, as in FocusManager.getNeighbor. If
     * the neighbor in that direction lies outside the clip rectangle, the key is refused with 0
     * and neither the manager nor the superclass sees it. Otherwise the manager tries the key
     * first, and the superclass gets it only when the manager returns 0.
     */
    @Override
    public int encode(int n) {
        if (this.focusManager != null) {
            Rect neighbor;
            int n2;
            Handle baseFocusable = this.focusManager.getFocusedItem();
            if (n == -1) {
                if ((neighbor = this.focusManager.getNeighbor(baseFocusable, -1)) != null && neighbor.getBottom() < this.clipTop) {
                    this.focusActive = false;
                    return 0;
                }
            } else if (n == -2) {
                if ((neighbor = this.focusManager.getNeighbor(baseFocusable, -2)) != null && neighbor.getIndex() > this.clipBottom) {
                    this.focusActive = false;
                    return 0;
                }
            } else if (n == -3) {
                if ((neighbor = this.focusManager.getNeighbor(baseFocusable, -3)) != null && neighbor.getRight() < this.clipLeft) {
                    this.focusActive = false;
                    return 0;
                }
            } else if (n == -4 && (neighbor = this.focusManager.getNeighbor(baseFocusable, -4)) != null && neighbor.getDepth() > this.clipRight) {
                this.focusActive = false;
                return 0;
            }
            if ((n2 = this.focusManager.encode(n)) != 0) {
                this.focusActive = true;
                return n2;
            }
        }
        this.focusActive = false;
        return super.encode(n);
    }

    @Override
    public int decode(int n) {
        // Goes to whichever side took the last encode or press, which requires the focus manager
        // to still exist.
        if (this.focusActive) {
            return this.focusManager.decode(n);
        }
        return super.decode(n);
    }

    @Override
    public int clamp(int n) {
        if (this.focusActive) {
            return this.focusManager.clamp(n);
        }
        return super.clamp(n);
    }
    @Override
    public int pointerPressed(int n, int n2) {
        // Coordinates become relative to this container's left and top before the manager sees
        // them; a press at (50, 30) on a container at (10, 20) reaches the manager as (40, 10).
        if (this.focusManager != null && this.focusManager.containsPoint(n - ((Rect)this).left, n2 - ((Rect)this).top)) {
            this.focusActive = true;
            return this.focusManager.pointerPressed(n - ((Rect)this).left, n2 - ((Rect)this).top);
        }
        this.focusActive = false;
        return super.pointerPressed(n, n2);
    }

    @Override
    public boolean containsPoint(int n, int n2) {
        // With a focus manager, only points over one of its registered items count as inside.
        if (this.focusManager != null) {
            return this.focusManager.containsPoint(n - ((Rect)this).left, n2 - ((Rect)this).top);
        }
        return super.containsPoint(n, n2);
    }

    @Override
    public int pointerDragged(int n, int n2) {
        if (this.focusActive) {
            return this.focusManager.pointerDragged(n - ((Rect)this).left, n2 - ((Rect)this).top);
        }
        return super.pointerDragged(n, n2);
    }

    @Override
    public int pointerReleased(int n, int n2) {
        if (this.focusActive) {
            return this.focusManager.pointerReleased(n - ((Rect)this).left, n2 - ((Rect)this).top);
        }
        return super.pointerReleased(n, n2);
    }

    @Override
    public final void cancelPress() {
        super.cancelPress();
        // The manager cancels its pressed item only when it took the press.
        if (this.focusActive) {
            this.focusManager.deactivate();
        }
    }

    @Override
    protected final void onFocusChanged(boolean bl) {
        // The manager passes the new enabled state on to its currently focused item.
        if (this.focusManager != null) {
            this.focusManager.setEnabled(bl);
        }
    }

    /**
     * Throws NullPointerException unless a setFocus helper has already created the manager.
     */
    protected void setFocusItem(Handle baseFocusable) {
        this.focusManager.setFocusItem(baseFocusable);
    }

    protected void setFocusChain(Handle[] arrbaseFocusable) {
        // Creates the manager without an owner if none exists yet, then links the items as a
        // west-to-east row through the manager's setFocusRing.
        this.fireClick();
        this.focusManager.setFocusRing(arrbaseFocusable);
    }

    protected void setFocusGrid(Handle[][] arrarrbaseFocusable) {
        this.fireClick();
        this.focusManager.setFocusGrid(arrarrbaseFocusable);
    }

    protected final void setFocusGridListener(Handle[][] arrarrbaseFocusable, Callback callback) {
        // The callback becomes the manager's owner only if the manager is created here; an
        // existing manager keeps its owner.
        this.createFocusManager(callback);
        this.focusManager.setFocusGrid(arrarrbaseFocusable);
    }

    protected final void setFocusListener(Callback callback) {
        this.createFocusManager(null);
        this.focusManager.setListener(callback);
    }

    protected void setFocusRing(Handle[] baseFocusables) {
        // Links the items as a north-to-south column through the manager's setFocusChain.
        this.fireClick();
        this.focusManager.setFocusChain(baseFocusables);
    }

    protected void setFocusFirst(Handle baseFocusable) {
        // Registers one item with no neighbor links.
        this.fireClick();
        this.focusManager.setFocusFirst(baseFocusable);
    }

    protected void focusItem(Handle baseFocusable) {
        this.focusManager.focusItem(baseFocusable);
    }

    private Drawable2[] drawables = EMPTY_CHILDREN;
    private static final Drawable2[] EMPTY_CHILDREN = new Drawable2[0];

    public void draw(Graphics graphics) {
        // The rebuild steps run only after the children change, so a steady frame just draws the
        // existing drawables again.
        if (this.childrenChanged) {
            this.setChildrenActive(this.isActive());
            if (this.focusManager != null) {
                // The focus order follows insertion order, so where children overlap, the one
                // added later wins the pointer hit test.
                this.focusManager.setFocusOrder(this.children.elements());
            }
            this.childrenChanged = false;
            // The array is reallocated only when the count changes; otherwise copyInto overwrites
            // every slot.
            if (this.drawables.length != this.children.size()) {
                this.drawables = new Drawable2[this.children.size()];
            }
            this.children.copyInto(this.drawables);
            Drawable2[] arrdrawable = this.drawables;
            // The loop below reverses the whole array. n is half the length and n2 starts just
            // past the middle, so each step swaps a mirrored pair: [a,b,c,d,e] gives n=2 and n2=3,
            // swaps b with d and then a with e, and ends as [e,d,c,b,a].
            int n = arrdrawable.length >> 1;
            int n2 = n;
            // Shifting left by 31 moves the lowest bit into the sign bit, so this tests for an odd
            // length and leaves the middle element in place.
            if (arrdrawable.length << 31 < 0) {
                ++n2;
            }
            // swap the first and the second half of the draw order
            for (int i = n - 1; i >= 0; --i) {
                Drawable2 drawable2 = arrdrawable[i];
                arrdrawable[i] = arrdrawable[n2];
                arrdrawable[n2] = drawable2;
                ++n2;
            }
        }
        graphics.translate(((Rect)this).left, ((Rect)this).top);
        // Walking the reversed array from its last slot paints the children in insertion order, so
        // later children paint over earlier ones.
        for (int i = this.drawables.length - 1; i >= 0; --i) {
            this.drawables[i].draw(graphics);
        }
        graphics.translate(-((Rect)this).left, -((Rect)this).top);
    }

    protected void addChild(Layout layout) {
        // A child added after initialization is activated at once; children added earlier are
        // activated by onInitialize.
        if (layout instanceof Activatable && this.isInitialized()) {
            ((Activatable)((Object)layout)).activate();
        }
        this.childrenChanged = true;
        this.children.addElement(layout);
    }

    private void createFocusManager(Callback callback) {
        if (this.focusManager == null) {
            this.focusManager = new FocusManager(callback);
            // A new manager starts enabled only if this container currently has focus.
            this.focusManager.setEnabled(this.isFocused());
        }
    }

    private void fireClick() {
        if (this.focusManager == null) {
            this.focusManager = new FocusManager();
            this.focusManager.setEnabled(this.isFocused());
        }
    }

    public final void clearChildren() {
        this.childrenChanged = true;
        // Children receive focusLost before they are removed; the manager forgets its nodes and
        // hit-test order but keeps its focused node.
        this.setChildrenActive(false);
        this.children.removeAllElements();
        this.drawables = EMPTY_CHILDREN;
        if (this.focusManager != null) {
            this.focusManager.clearFocus();
        }
    }

    private void setChildrenActive(boolean bl) {
        Enumeration enumeration = this.children.elements();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            boolean bl2 = bl;
            // Only Focusable children are told; bl chooses between focusGained and focusLost.
            if (!(obj instanceof Focusable)) continue;
            if (bl2) ((Focusable)obj).focusGained(); else ((Focusable)obj).focusLost();
        }
    }

    protected final void onActivate() {
        // The clip becomes the full local area, so directional focus can move anywhere inside the
        // width and height.
        this.clipLeft = 0;
        this.clipTop = 0;
        this.clipRight = this.getWidth2();
        this.clipBottom = this.getHeight2();
        if (this.needsRebuild) {
            this.updateParentChain();
        }
        this.setChildrenActive(true);
        this.onEnter();
        if (this.firstLayout) {
            this.firstLayout = false;
        }
    }

    protected final void onDeactivate() {
        this.clipLeft = 0;
        this.clipTop = 0;
        this.clipRight = 0;
        this.clipBottom = 0;
        this.setChildrenActive(false);
        this.onExit();
    }

    protected void onExit() {
    }

    protected void onEnter() {
    }

    @Override
    protected final void onInitialize() {
        this.childrenChanged = true;
        // Activates each Activatable child and marks the draw data stale before the onHidden hook
        // runs.
        Container.notifyChildren(true, this.children, false);
        this.onHidden();
    }

    private static void notifyChildren(boolean bl, Vector vector, boolean bl2) {
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            Object obj;
            if (!((obj = enumeration.nextElement()) instanceof Activatable)) continue;
            // When bl is true the child is activated; otherwise setActive receives bl2.
            if (bl) ((Activatable)obj).activate(); else ((Activatable)obj).setActive(bl2);
        }
    }

    @Override
    protected final void onDispose(boolean bl) {
        // Children first get setActive(bl). With bl true the container then drops its children and
        // its focus manager; otherwise it only marks the content for rebuilding on the next size
        // query or activation.
        if (this.children != null) {
            Container.notifyChildren(false, this.children, bl);
        }
        if (bl) {
            this.clearChildren();
            if (this.focusManager != null) {
                this.focusManager.reset();
                this.focusManager = null;
            }
        } else {
            this.needsRebuild = true;
        }
        this.onFocusChanged2(bl);
    }

    @Override
    public final void setArea(Positioned positioned) {
        int n = positioned.getDepth();
        int n2 = positioned.getIndex();
        int n3 = positioned.getWidth2();
        int n4 = positioned.getHeight2();
        // Bounds are taken only by a managed container and only when hasBounds returns false, so
        // an unchanged area triggers no rebuild or repaint.
        if (this.managed && !this.hasBounds(n, n2, n3, n4)) {
            super.setBounds(n, n2, n3, n4);
            this.repaint();
        }
    }

    protected void onFocusChanged2(boolean bl) {
    }

    protected void onHidden() {
    }

    protected final void repaint() {
        BaseMidlet.prepareLayout();
        if (this.managed) {
            // An active container rebuilds now and asks the canvas to repaint; an inactive one
            // postpones the rebuild by setting needsRebuild.
            if (this.isActive()) {
                this.updateParentChain();
                DisplayCanvas.getInstance().requestRepaint();
            } else {
                this.needsRebuild = true;
            }
        }
    }

    protected abstract void buildContent();

    /**
     * Clears the flag first. A managed container then activates itself, drops every child and
     * focus node, lets the subclass add fresh children through buildContent and addChild, and
     * brings their focus state in line with its own.
     */
    private synchronized void updateParentChain() {
        this.needsRebuild = false;
        if (this.managed) {
            this.activate();
            this.clearChildren();
            this.buildContent();
            this.setChildrenActive(this.isActive());
        }
    }

    @Override
    public final Codec getParent() {
        // The focused item is returned as the parent; the result is null when no focus manager
        // exists.
        if (this.focusManager != null) {
            return this.focusManager.getFocusedItem();
        }
        return null;
    }

    private boolean firstLayout = true;
}
