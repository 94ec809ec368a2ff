package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list row showing a title text, single-line and cut to the width or wrapped over several lines. The text is
 * aligned by {@link #alignment} (4 centre, 2 right, 8 and 64 left). Listeners are told about a click on the row
 * ({@link #bind}, {@link #attach}) or about a change coming from a child view of the row ({@link #detachWithTag},
 * {@link #detach}), either with a tag or with the row itself.
 */
public class BaseScreen extends ColorizedItem {

    /** The title view, placed by {@link #setAvailableWidth(int)}. */
    protected Layout clipTop;
    /** Extra space below the title, added to the row height. */
    protected int clipBottom;
    protected String text;
    protected short alignment;
    /** Space above and below the title once set (setVerticalPadding); 0: a text row has unitHeight, a picture row its own. */
    protected int verticalPad;
    protected int horizontalPad;
    /** Font of the title now, and the font it was made with. */
    protected TextFont activeMenu;
    protected TextFont defaultMenu;

    private boolean wrap;
    private boolean plain;

    private Vector clickSinks;
    private Vector clickTags;
    private Vector changeSinks;
    private Vector changeTags;

    public BaseScreen(short textId, short alignment, TextFont font, boolean divider, boolean wrap) {
        this(Localizer.getString(textId), alignment, font, divider, wrap);
    }

    public BaseScreen(String text, short alignment, TextFont font, boolean divider, boolean wrap) {
        this.text = text;
        this.alignment = alignment;
        this.defaultMenu = font;
        this.activeMenu = font;
        this.wrap = wrap;
        this.horizontalPad = Metrics.doubleWidth;
        setVisible(divider);
    }

    public final String getText() {
        return text;
    }

    public final String getLabel() {
        return text;
    }

    /** Makes the title wrap over as many lines as it needs instead of being cut to one. */
    public final void enableWrap() {
        wrap = true;
    }

    public final void alignCenter() {
        alignment = 4;
    }

    /** Draws no background, so the row shows whatever is behind it. */
    public final void setPlain() {
        plain = true;
    }

    /** A row made not focusable is skipped by focus and ignores presses; rows are focusable unless told. */
    public final void setFocusable(boolean focusable) {
        if (!focusable) {
            disableFocus();
        }
    }

    public final void setVerticalPadding(int padding) {
        verticalPad = padding;
    }

    public final void setHorizontalPadding(int padding) {
        horizontalPad = padding;
    }

    /** Height of the row laid out at the given width. */
    public final int measureHeight(int width) {
        layout(width);
        return getHeight2();
    }

    /** Makes the title view for the given width and puts it at the padding. */
    protected final void setAvailableWidth(int width) {
        if (wrap) {
            TextItem title = new TextItem(width, activeMenu);
            title.setText(text);
            title.setAnchor(alignment);
            clipTop = title;
        } else {
            TextLabel title = new TextLabel(text, activeMenu);
            title.setLines(width);
            if (alignment == 4) {
                title.setCenterWidth(width);
            } else if (alignment == 2) {
                title.setRightWidth(width);
            }
            clipTop = title;
        }

        clipTop.setCapacity(horizontalPad);
        clipTop.remove(titlePad());
    }

    protected void layoutContent(int width) {
        setAvailableWidth(width - (horizontalPad << 1));
        height = clipTop.getHeight2() + (titlePad() << 1) + clipBottom;
    }

    /** The space above and below a text row's title: the one set, else unitHeight. */
    private int titlePad() {
        return verticalPad > 0 ? verticalPad : Metrics.unitHeight;
    }

    protected void paintContent(Graphics g) {
        if (!plain) {
            paintBackground(g);
        }

        if (clipTop != null) {
            clipTop.draw(g);
        }
    }

    protected void releaseViews() {
        clipTop = null;
    }

    /** Places a view at the right end of the row, centred vertically. */
    protected final void addChild(Layout child) {
        child.setCapacity(width - child.getWidth2() - Metrics.unitWidth);
        child.remove((height - child.getHeight2()) >> 1);
    }

    /** A change reported by a child view of the row calls sink.accept(tag). */
    public void detachWithTag(ObjectSink sink, Object tag) {
        addChangeSink(sink, tag);
    }

    private void addChangeSink(ObjectSink sink, Object tag) {
        if (changeSinks == null) {
            changeSinks = new Vector(1);
            changeTags = new Vector(1);
        }

        changeSinks.addElement(sink);
        changeTags.addElement(tag);
        listenToClicks();
    }

    /** A click on the row calls sink.accept(row). */
    public void attach(ObjectSink sink) {
        if (clickSinks == null) {
            clickSinks = new Vector(1);
            clickTags = new Vector(1);
        }

        if (!clickSinks.contains(sink)) {
            clickSinks.addElement(sink);
            clickTags.addElement(this);
        }

        listenToClicks();
    }

    /** A change reported by a child view of the row calls sink.accept(row). */
    public void detach(ObjectSink sink) {
        addChangeSink(sink, this); // not the overridable detachWithTag, which a row may also bind as its owner
    }

    public final void clearListener() {
        clickSinks = null;
        clickTags = null;
        changeSinks = null;
        changeTags = null;
    }

    /** Called with the row itself on a click on the row, or with a child view when that child changed. */
    public void accept(Object source) {
        if (source == this) {
            super.accept(source);
            tell(clickSinks, clickTags);
        } else {
            tell(changeSinks, changeTags);
        }
    }

    private static void tell(Vector sinks, Vector tags) {
        if (sinks == null) {
            return;
        }

        for (int i = 0; i < sinks.size(); i++) {
            ((ObjectSink) sinks.elementAt(i)).accept(tags.elementAt(i));
        }
    }

    protected void onDispose(boolean release) {
        super.onDispose(release);
        clipTop = null;
        if (release) {
            clearListener();
            text = null;
            activeMenu = null;
            defaultMenu = null;
        }
    }
}
