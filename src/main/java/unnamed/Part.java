package unnamed;

/**
 * A soft-key or menu command. It carries its faces, a priority and the listener that its
 * {@link Callback#setFlag(Part, byte)} is sent to when the command fires.
 * <p>
 * On the soft-key bar the faces are Layouts: the first is drawn normally, the second when the key is
 * pressed and the third when it has the focus. A menu entry has a String as its first face. A command
 * without a listener is the bar's own Options key, which opens the menu instead of firing.
 */
public final class Part implements Callback {

    /** The priority of a Back command: the phone's back key fires it (ScreenView.encode). */
    static final int PRIORITY_BACK = 101;

    /** Commands fire on the key release (event type 2), never on the press or a repeat. */
    private static final byte FIRE_EVENTS = 2;

    private Object first;

    private Object second;

    private Object third;

    /**
     * Left at 0 by the three-face constructor.
     */
    private int priority;

    private Callback parent;

    /** A command with a pressed face; it shows the pressed face while focused too. */
    public Part(Layout normal, Layout pressed, Callback parent) {
        this.first = normal;
        this.second = pressed;
        // With no separate focus face, the pressed face is reused when focused.
        this.third = pressed;
        this.parent = parent;
    }

    /** A command with a single face, a Layout on the bar or a String label in a menu. */
    public Part(Object face, int priority, Callback parent) {
        this.first = face;
        this.priority = priority;
        this.parent = parent;
    }

    public final Object getFirst() {
        return first;
    }

    public final Object getSecond() {
        return second;
    }

    public final Object getThird() {
        return third;
    }

    public final Callback getParent() {
        return parent;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean hasFlag(byte eventType) {
        // A bit test, not equality: event type 3 also fires, and 1 does not.
        return (FIRE_EVENTS & eventType) != 0;
    }

    public final void fire(byte eventType) {
        // A command without a listener, the Options key, does nothing here.
        if (parent != null)
            parent.setFlag(this, eventType);
    }

    /** The menu order: commands are sorted by ascending priority (ViewState.push). */
    public final int indexOf2(Object other) {
        // Negative when this command sorts first, e.g. priority 5 against 101 gives -96.
        return priority - ((Part) other).priority;
    }
}
