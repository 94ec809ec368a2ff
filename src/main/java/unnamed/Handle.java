/*
 * Base for interactive widgets: keeps pressed, focused, disabled, active and initialized flags,
 * turns key and pointer events into press and click transitions, and notifies registered
 * listeners. Every state change goes through fireStateChange, which calls the onStateChanged hook
 * and then passes a code to each IntSink listener; a click calls beforeClick and then hands this
 * Handle to each ObjectSink listener. The listener Vector and the focused flag are guarded by one
 * private lock, while the press and disabled flags are not. Subclasses hook in through the
 * protected on… methods and getParent, which links Handles into the chain that setParentListener
 * walks.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Handle extends PositionedItem implements CompositeCodec, Activatable, Focusable {
    /**
     * Returned by listenersOf while no listener Vector exists, so callers can loop without a null
     * check.
     */
    private static final Enumeration EMPTY_ENUM = new EmptyEnumeration();

    private boolean pressed;
    private boolean pressable = true;
    private boolean disabled;

    private boolean focused;
    private boolean focusable = true;
    private boolean initialized;

    private Recorder parentListener = null;
    protected Vector listeners = null;

    /**
     * Guards listeners and focused; monitors are reentrant, so the nested synchronized block in
     * setEnabled and calls to listenersOf from locked code do not block.
     */
    private Object lock = new Object();

    private boolean active;
    private boolean destroyed;
    private FocusNode owner;

    public final void setOwner(FocusNode owner) {
        this.owner = owner;
    }

    public final boolean isFocused() {
        boolean result;

        synchronized (lock) {
            result = focused;
        }

        return result;
    }

    /**
     * Sets the focused flag, not the disabled one, and does nothing unless focusable and the value
     * differs. Losing focus while pressed releases the press first, so state event 1 fires before
     * event 2. The parent listener is activated before listeners hear of a gain, and deactivated
     * only after onFocusChanged on a loss.
     */
    public final void setEnabled(boolean focus) {
        synchronized (lock) {
            if (focusable && focused != focus) {
                focused = focus;

                if (pressed && !focused) {
                    setPressed(false);
                }

                if (focus && null != parentListener) {
                    parentListener.setActive(true);
                }

                fireStateChange(2);
                onFocusChanged(focus);

                if (!focus) {
                    if (null != parentListener) {
                        parentListener.setActive(false);
                    }
                }

                Handle handle = this;
                Class<?> c = FocusListener.class;

                // focus listeners are walked through but not notified
                synchronized (lock) {
                    Enumeration enumeration = handle.listenersOf(c);
                    if (null != enumeration) {
                        while (enumeration.hasMoreElements()) {
                            enumeration.nextElement();
                        }
                    }
                }
            }
        }
    }

    protected void onFocusChanged(boolean focus) {
    }

    /**
     * The FilteredEnumeration reads the Vector when it is created, so a later clearListeners does
     * not stop an enumeration already in progress.
     */
    protected final Enumeration listenersOf(Class type) {
        synchronized (lock) {
            return null == listeners ? EMPTY_ENUM : new FilteredEnumeration(this, type);
        }
    }

    /**
     * Creates the Vector on first use; duplicates are kept, so a listener added twice is notified
     * twice.
     */
    public final void addListener(Listener listener) {
        synchronized (lock) {
            if (null == listeners) {
                listeners = new Vector(5);
            }

            listeners.addElement(listener);
        }
    }

    public final void clearListeners() {
        synchronized (lock) {
            listeners = null;
        }
    }

    /**
     * A disabled handle reports not focusable even when focus is allowed.
     */
    public final boolean isFocusable() {
        boolean result;
        synchronized (lock) {
            result = focusable && !disabled;
        }

        return result;
    }

    /**
     * setEnabled(false) must run before focusable is cleared, because setEnabled ignores every
     * call once focusable is false.
     */
    public final void disableFocus() {
        synchronized (lock) {
            setEnabled(false);
            focusable = false;
        }
    }

    public final boolean isPressed() {
        return pressed;
    }

    /**
     * Returns true whenever the requested value differs and then fires state event 1, even when
     * pressable is false and the flag stays as it was. Returns false without an event when the
     * value is unchanged.
     */
    public final boolean setPressed(boolean value) {
        if (pressed != value) {
            if (pressable) {
                pressed = value;
            }

            fireStateChange(1);
            return true;
        }

        return false;
    }

    public final boolean isDisabled() {
        return disabled;
    }

    /**
     * When disabling, focus and press are cleared first, so their events fire while disabled is
     * still false. The owner's focusable flag is then set to the inverse of disabled, and event 3
     * fires.
     */
    public void setDisabled(boolean value) {
        if (disabled != value) {
            if (value) {
                setEnabled(false);
                setPressed(false);
            }

            disabled = value;

            if (null != owner) {
                owner.focusable = !disabled;
            }

            fireStateChange(3);
        }
    }

    public void cancelPress() {
        if (pressed) {
            setPressed(false);
        }
    }

    /**
     * Key code -5 going down presses the handle; the result is 3 only if the press state actually
     * changed, so a repeated key-down while pressed returns 0.
     */
    public int encode(int keyCode) {
        if (-5 == keyCode) {
            if (setPressed(true)) {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Key code -5 going up releases and clicks; it returns 0 when the handle was not pressed.
     */
    public int clamp(int keyCode) {
        if (-5 == keyCode) {
            if (setPressed(false)) {
                this.fireClick();
                return 3;
            }
        }

        return 0;
    }

    public int decode(int keyCode) {
        return 0;
    }

    /**
     * A point inside a focusable handle presses it and returns 7; the result of setPressed is not
     * checked, so a second press inside still returns 7.
     */
    public int pointerPressed(int x, int y) {
        if (isFocusable() && containsPoint(x, y)) {
            this.setPressed(true);
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * Follows the pointer across the edge: moving back inside presses, and leaving while pressed
     * releases, both returning 3; moves that change nothing return 0.
     */
    public int pointerDragged(int x, int y) {
        if (isFocusable()) {
            boolean inside;
            if (inside = this.containsPoint(x, y)) {
                if (!pressed) {
                    this.setPressed(true);
                    return 3;
                }
            } else if (!inside && pressed) {
                this.setPressed(false);
                return 3;
            }
        }

        return 0;
    }

    /**
     * Only a press already in progress is released: inside the bounds this clicks and returns 7,
     * outside it returns 3 without a click, and it returns 0 when not pressed.
     */
    public int pointerReleased(int x, int y) {
        if (pressed) {
            setPressed(false);
            if (containsPoint(x, y)) {
                fireClick();
                return 7;
            }

            return 3;
        }

        return 0;
    }

    public void focusLostOnRelease() {
        if (pressed) {
            setPressed(false);
        }
    }

    /**
     * beforeClick runs before the listeners, so subclass state such as Item's grouped flag is
     * already updated when each ObjectSink receives this Handle.
     */
    private final void fireClick() {
        beforeClick();

        synchronized (lock) {
            Class c = ObjectSink.class;
            Enumeration enumeration = listenersOf(c);
            if (null != enumeration) {
                while (enumeration.hasMoreElements()) {
                    ((ObjectSink) enumeration.nextElement()).accept(this);
                }
            }
        }
    }

    protected void beforeClick() {
    }

    /**
     * The callers shown pass 1 for press, 2 for focus, 3 for disabled and 4 for Item grouping.
     * onStateChanged runs first, so subclass state is marked stale before the IntSink listeners
     * see the code.
     */
    protected final void fireStateChange(int state) {
        onStateChanged();

        synchronized (lock) {
            Class<?> c = IntSink.class;

            Enumeration enumeration = listenersOf(c);
            if (null != enumeration) {
                while (enumeration.hasMoreElements()) {
                    ((IntSink) enumeration.nextElement()).accept(state);
                }
            }
        }
    }

    protected void onStateChanged() {
    }

    public final Recorder getParentListener() {
        return parentListener;
    }

    /**
     * Deactivates every parent listener from the top of the getParent chain down to this one, then
     * stores the new listener and walks back up, setting each node's listener active exactly when
     * that node is focused. With handles A, then B, then this, all three listeners are switched
     * off, then this, B and A are set again in that order.
     */
    public final void setParentListener(Recorder listener) {
        BaseMidlet.prepareLayout();
        updateParentChain();
        parentListener = listener;

        Handle node = this;
        do {
            if (null != node.parentListener) {
                node.parentListener.setActive(node.focused);
            }

            Codec parent;
            if (null == (parent = node.getParent())) {
                break;
            }

            if (!(parent instanceof Handle)) {
                break;
            }

            node = (Handle) parent;
        } while (true);
    }

    /**
     * Recurses to the parent first, so deactivation runs from the outermost Handle inward; the
     * chain ends at a null or non-Handle parent.
     */
    private void updateParentChain() {
        Codec parent;

        if (null != (parent = this.getParent()) && parent instanceof Handle) {
            ((Handle) parent).updateParentChain();
        }

        if (null != parentListener) {
            parentListener.setActive(false);
        }
    }

    /**
     * Returns null here, so the chain ends at this Handle unless a subclass overrides it.
     */
    protected Codec getParent() {
        return null;
    }

    /**
     * Tests only bit 0: 5 gives true and 4 gives false.
     */
    protected static final boolean hasFlag(int flags) {
        if ((flags & 1) > 0) {
            return true;
        }

        return false;
    }

    public String toString() {
        return (new StringBuffer()).append(super.toString()).append("\tfocused=").append(this.isFocused()).append("\tpressed=").append(pressed).append("\tdisabled=").append(disabled).append("\tfocuseable=").append(this.isFocusable()).toString();
    }

    /**
     * Both targets ignore repeated values, so onActivate and onDeactivate run once per actual
     * change.
     */
    public final void setActive2(boolean active) {
        if (active) focusGained();
        else focusLost();
    }

    public final void focusGained() {
        if (!active) {
            active = true;
            onActivate();
        }
    }

    public final void focusLost() {
        if (active) {
            active = false;
            onDeactivate();
        }
    }

    public final boolean isActive() {
        return active;
    }

    protected void onActivate() {
    }

    protected void onDeactivate() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * onInitialize runs once, until setActive clears initialized again.
     */
    public final void activate() {
        BaseMidlet.prepareLayout();

        if (!initialized) {
            initialized = true;
            onInitialize();
        }
    }

    /**
     * Always drops the active state first. A releasing call marks the handle destroyed, and every
     * later call returns right after focusLost, so onDispose(true) runs at most once. A
     * non-releasing call disposes and lets activate initialize again.
     */
    public final void setActive(boolean release) {
        BaseMidlet.prepareLayout();
        this.focusLost();
        if (destroyed)
            return;

        if (release) {
            owner = null;
            parentListener = null;
            listeners = null;
            destroyed = true;
        }

        onDispose(release);
        initialized = false;
    }

    protected void onInitialize() {
    }

    protected void onDispose(boolean release) {
    }
}
