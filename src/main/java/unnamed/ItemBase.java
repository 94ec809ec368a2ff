package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The base of a row in a {@link Model} list. It keeps the object the row shows (its tag), tells an owner about a
 * click with that object, and paints the row background in the colours of its state with a divider line below.
 * Subclasses lay out their views for a width in {@link #layoutContent(int)} and drop them in {@link #releaseViews()}.
 */
public abstract class ItemBase extends Canvas2 implements ObjectSink {

    /** The object this row shows; it is passed to the owner on a click. */
    protected Object model;

    private ObjectSink owner;
    private boolean selectable = true;
    private boolean visible = true;

    public ItemBase() {
    }

    /** Background colours: idle, focused, pressed. */
    protected abstract int[] getColors();

    /** Colour of the divider line below the row. */
    protected abstract int getSpacing();

    /** Height of the row before its content is laid out. */
    protected abstract int getDefaultSize();

    protected abstract void layoutContent(int width);

    protected abstract void releaseViews();

    protected final void layout(int width) {
        int previousHeight = this.height;
        this.width = width;
        this.height = getDefaultSize();
        layoutContent(width);
        int newHeight = this.height;
        this.height = previousHeight;
        setHeight(newHeight);
    }

    public final void reset() {
        releaseViews();
    }

    /** Shows data in this row; a click on the row calls owner.accept(data). */
    public void bind(ObjectSink owner, Object data) {
        this.model = data;
        this.owner = owner;
        listenToClicks();
    }

    public final Object getTag() {
        return model;
    }

    /** Registers this row once as a click listener of itself. */
    protected final void listenToClicks() {
        if (listeners == null || !listeners.contains(this)) {
            addListener(this);
        }
    }

    public void accept(Object source) {
        ObjectSink target = owner;
        if (target != null) {
            target.accept(model);
        }
    }

    /** Whether the background follows focus and press; a row that is not selectable keeps the idle colour. */
    public final void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            refresh();
        }
    }

    /** Whether the divider line below the row is drawn. */
    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            refresh();
        }
    }

    protected final void paintBackground(Graphics g) {
        int[] colors = getColors();
        int color = colors[0];
        if (selectable) {
            if (isPressed()) {
                color = colors[2];
            } else if (isFocused()) {
                color = colors[1];
            }
        }

        g.setColor(color);
        g.fillRect(0, 0, getWidth2(), getHeight2());
        if (visible) {
            g.setColor(getSpacing());
            g.drawLine(0, getHeight2() - 1, getWidth2(), getHeight2() - 1);
        }
    }

    protected void onStateChanged() {
        if (selectable) {
            refresh();
        }
    }

    protected void onDispose(boolean release) {
        if (release) {
            owner = null;
            model = null;
        }
    }
}
