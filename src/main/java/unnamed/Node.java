/*
 * Hosts one main screen plus an optional overlay anchored to one edge, and keeps the main screen
 * in the node's area left after the overlay's size is removed. Key input goes to the active
 * target, which is either the overlay or the main screen; pointer input goes to whichever part
 * contains the pointer. Navigation swaps the main screen and records the old one on this node's
 * back or forward stack. pushScreen also records the node in a static history shared by all nodes,
 * and goBack pops that history to restore a screen.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public class Node extends Handle implements Entity {

	/**
	 * Shared by every Node; pushScreen adds to it, goBack pops from it and resetTo empties it.
	 */
	private static ScreenHistory history = new ScreenHistory();

    private Entity mainScreen;

    private AnchoredWidget overlayScreen;
    private short overlayAlign;
    private boolean overlayVisible;
    /**
     * Receives key input and enable state; it is mainScreen, overlayScreen, or null after
     * navigation or disposal until fireClick sets it to mainScreen.
     */
    private CompositeCodec activeTarget;

    /**
     * Part that took the last press, so drag and release events stay with it even when the pointer
     * moves outside it.
     */
    private PointerListener lastHit;
    /**
     * Set by encode when the target's result has bit 0 clear; while set, clamp and decode return 0
     * without calling the target.
     */
    private boolean inputBlocked;

    private Stack backStack = new Stack();
    private Stack forwardStack = new Stack();

    // Restores the previous screen of the node most recently recorded by pushScreen.
    public static void goBack() {
        BaseMidlet.prepareLayout();
        Node node;
        // The node is popped from the history even when its back stack is empty, so that entry is
        // dropped without any navigation.
        if (!history.stack.isEmpty() && !(node = (Node) history.stack.pop()).backStack.isEmpty()) {
            Entity previous = (Entity) node.backStack.pop();
            // back=true moves the current screen onto the forward stack and releases it, but
            // leaves both stacks otherwise intact.
            node.navigate(previous, true, true);
        }
    }

    public final boolean hasOverlay() {
        return overlayScreen != null;
    }

    public final AnchoredWidget getOverlay() {
        return overlayScreen;
    }

    public final boolean isOverlayHidden() {
        return !overlayVisible;
    }

    protected final void setOverlay(short align, AnchoredWidget overlay, boolean visible) {
        BaseMidlet.prepareLayout();
        overlayAlign = align;
        boolean wasFocused = false;
        // The old overlay's focus state decides whether the new overlay starts enabled and takes
        // input.
        if (overlayScreen != null) {
            wasFocused = overlayScreen.isFocused();
            overlayScreen.setEnabled(false);
            overlayScreen.focusLost();
            overlayScreen.setActive(true);
        }

        // Input falls back to the main screen unless the new overlay is focusable and the old
        // overlay was focused.
        activeTarget = mainScreen;
        if (overlay != null) {
            overlay.activate();
            overlay.alignTo(this, overlayAlign);
            if (isActive()) overlay.focusGained();
            if (overlay.isFocusable()) {
                overlay.setEnabled(wasFocused);
                if (wasFocused) activeTarget = overlay;
            }
            overlayVisible = true;
        } else {
            overlayVisible = false;
            if (isActive()) mainScreen.setEnabled(isFocused());
        }
        overlayScreen = overlay;
        // The overlay's size changed the space left for the main screen; this is skipped without a
        // main screen because updateParentChain uses it.
        if (mainScreen != null) updateParentChain();
    }

    public final void onDeactivate() {
        mainScreen.focusLost();
        if (overlayScreen != null) {
            overlayScreen.focusLost();
        }
    }

    public final void onActivate() {
        fireClick();
        if (overlayScreen != null && overlayVisible) {
            overlayScreen.focusGained();
        }
    }

    /**
     * Activates the main screen, enables the target to match the node's focus, lays it out, then
     * gives it focus.
     */
    private void fireClick() {
        mainScreen.activate();
        if (activeTarget == null) activeTarget = mainScreen;
        activeTarget.setEnabled(isFocused());
        updateParentChain();
        mainScreen.focusGained();
    }

    /**
     * true moves input to the overlay and disables the previous target; false disables the overlay
     * and returns input to the main screen.
     */
    private final void switchTarget(boolean flag) {
        if (flag) {
            if (activeTarget != overlayScreen) {
                if (activeTarget != null) activeTarget.setEnabled(false);
                activeTarget = overlayScreen;
            }
        } else if (overlayScreen != null) {
            overlayScreen.setEnabled(false);
            activeTarget = mainScreen;
        }
        activeTarget.setEnabled(isFocused());
    }

    public final int encode(int i) {
        int j = activeTarget.encode(i);
        // Only bit 0 of the target's result is tested: a result of 3 is returned unchanged, while
        // 2 returns 0 and blocks clamp and decode.
        if ((j & 1) > 0) {
            inputBlocked = false;
            return j;
        }
        inputBlocked = true;
        if (activeTarget == overlayScreen) {
            if (overlayScreen != null && overlayVisible) {
                LocaleChecker.isSupported();
            }
        } else if (overlayScreen != null && overlayVisible) {
            LocaleChecker.isSupported();
        }
        return 0;
    }

    public final int clamp(int i) {
        return !inputBlocked ? activeTarget.clamp(i) : 0;
    }

    public final int decode(int i) {
        return !inputBlocked ? activeTarget.decode(i) : 0;
    }

    public void draw(Graphics g) {
        // The overlay is drawn first, so the main screen paints over it wherever the two overlap.
        if (overlayVisible) {
            overlayScreen.draw(g);
        }
        mainScreen.draw(g);
    }

    public final int pointerPressed(int x, int y) {
        // The main screen is tested first, so a point inside both parts goes to the main screen.
        if (mainScreen.containsPoint(x, y)) {
            switchTarget(false);
            lastHit = mainScreen;
            return mainScreen.pointerPressed(x, y);
        }
        if (overlayScreen != null && overlayScreen.containsPoint(x, y)) {
            switchTarget(true);
            lastHit = overlayScreen;
            return overlayScreen.pointerPressed(x, y);
        }
        lastHit = null;
        return super.pointerPressed(x, y);
    }

    public final int pointerDragged(int x, int y) {
        if (lastHit == null) return super.pointerDragged(x, y);
        else return lastHit.pointerDragged(x, y);
    }

    public final int pointerReleased(int x, int y) {
        if (lastHit == null) return super.pointerReleased(x, y);
        else return lastHit.pointerReleased(x, y);
    }

    public final boolean containsPoint(int x, int y) {
        if (overlayScreen != null && overlayScreen.containsPoint(x, y)) {
            return true;
        }
        return mainScreen.containsPoint(x, y);
    }

    public final void setArea(Positioned bounds) {
        // Skipped when the bounds are unchanged; otherwise the overlay is realigned before the
        // main screen's area is computed from it.
        if (!bounds.sameAs(this)) {
            copyBoundsFrom(bounds);
            Node node = this;
            if (node.overlayScreen != null) {
                node.overlayScreen.alignTo(node, node.overlayAlign);
            }
            if (node.mainScreen != null) {
                node.updateParentChain();
            }
        }
    }

    public final void show(Entity entity) {
    	navigate(entity, false, true);
    }

    public final void replaceScreen(Entity entity) {
        // flag2=true means the old screen is not kept on the back stack.
        navigateInternal(entity, false, true, true);
    }

    public final void pushScreen(Entity entity) {
    	// The root panel and a node with no screen yet are never recorded, so goBack cannot return
    	// to them.
    	if (mainScreen != null && this != DisplayCanvas.getInstance().getRootPanel()) {
    		history.stack.push(this);
    	}
    	// flag1=false keeps the old screen (setActive(false)) on the back stack instead of
    	// releasing it.
    	navigate(entity, false, false);
    }
    
    public final void resetTo(Entity entity)
    {
    	navigate(entity, false, true);
    	history.stack.removeAllElements();
    }
    
    private void navigate(Entity entity, boolean back, boolean flag1)
    {
        navigateInternal(entity, back, flag1, false);
    }
    
    private void navigateInternal(Entity entity, boolean back, boolean flag1, boolean flag2)
    {
        BaseMidlet.prepareLayout();
        if (mainScreen != null) {
        	if (back) {
        		forwardStack.push(mainScreen);
        	} else if (!flag2) {
        		backStack.push(mainScreen);
        	}
        }

        Entity entity1 = mainScreen;
        // Clearing the target lets fireClick point it at the new screen; an overlay that holds
        // input keeps it.
        if (activeTarget == entity1) {
            activeTarget = null;
        }

        if (entity1 != null) {
            entity1.focusLost();
            entity1.setEnabled(false);
            if (flag1) {
                entity1.setActive(true);
                if (!back) {
                    // The old screen pushed above is popped again here, so show, replaceScreen and
                    // resetTo leave both stacks empty.
                    while (!backStack.isEmpty()) {
                        ((Entity)backStack.pop()).setActive(true);
                    }
                    while (!forwardStack.isEmpty()) {
                        ((Entity)forwardStack.pop()).setActive(true);
                    }
                }
            } else {
                entity1.setActive(false);
            }
        }

        mainScreen = entity;
        // An inactive node only lays out the new screen; activation and focus wait for onActivate.
        if (isActive()) {
        	fireClick();
        } else {
        	updateParentChain();
        }

        BaseMidlet.displayCanvas.requestRepaint();
    }

    private void updateParentChain() {
    	// Starts from the node's own bounds; for example, with y=0, height 320 and an overlay 40
    	// high, align 0 gives y=40 and height 280, while align 1 keeps y=0 with height 280.
    	int x = getDepth(), y = getIndex(), width = getWidth2(), height = getHeight2();
        // Other align values, or a hidden overlay, leave the main screen at the node's full
        // bounds.
        if (overlayScreen != null && overlayVisible) {
            if (overlayAlign == 0) {
                y += overlayScreen.getHeight2();
                height -= overlayScreen.getHeight2();
            } else if (overlayAlign == 1) {
                height -= overlayScreen.getHeight2();
            } else if (overlayAlign == 2) {
                x += overlayScreen.getWidth2();
                width -= overlayScreen.getWidth2();
            } else if (overlayAlign == 3) {
                width -= overlayScreen.getWidth2();
            }
        }
        Rect pr = new Rect(x, y, width, height);
       	mainScreen.setArea(pr);
    }

    public final Entity getMainScreen() {
        return mainScreen;
    }

    protected final void onFocusChanged(boolean flag) {
        super.onFocusChanged(flag);
        // Losing focus always disables the target, but gaining focus enables it only while the
        // node is active.
        if ((isActive() || !flag) && activeTarget != null) {
            activeTarget.setEnabled(flag);
        }
    }

    protected final void onDispose(boolean flag) {
        if (mainScreen != null) {
            mainScreen.setActive(flag);
        }
        if (overlayScreen != null) {
            overlayScreen.setActive(flag);
        }

        lastHit = null;
        activeTarget = null;
        onDestroy(flag);
        // Only a true flag releases the stacked screens and drops every screen reference; with
        // false, the screens are kept and fireClick restores the target later.
        if (flag) {
        	while (!backStack.isEmpty()) {
        		((Entity)backStack.pop()).setActive(flag);
        	}
        	while (!forwardStack.isEmpty()) {
        		((Entity)forwardStack.pop()).setActive(flag);
        	}
            overlayScreen = null;
            activeTarget = null;
            mainScreen = null;
        }
    }

	/**
	 * Subclass hook, called from onDispose after the screens get the flag and before the stacks
	 * are drained.
	 */
	protected void onDestroy(boolean flag) {
		
	}

	/**
	 * Subclass hook, called from onInitialize after both screens are activated.
	 */
	protected void onStart() {
		
	}
	
    protected final void onInitialize() {
        if (mainScreen != null) mainScreen.activate();
        if (overlayScreen != null) overlayScreen.activate();
        onStart();
    }

    /**
     * Returns the current input target, which is null after disposal.
     */
    public final CompositeCodec getParent() {
        return activeTarget;
    }
}
