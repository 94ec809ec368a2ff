/*
 * Multi-line text layout that wraps its text with CachedFont.wrap and draws the resulting lines.
 * Setters only record the change and set dirty; relayout runs lazily from draw or getHeight2 and
 * recomputes wrappedLines and height. The caller sets the width, and the height follows from the
 * wrapped line count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends Layout {
    private String text = "";
    private short anchor = 1;

    private static TextFont defaultFont = TextFont.instance;
    private TextFont font;

    private int lineOffset;
    private boolean autoSize;
    private boolean shrinkToFit;
    private int maxWidth = Integer.MAX_VALUE;
    private boolean dirty;

    private ObjectList wrappedLines;

    /**
     * dirty is forced here because setText returns early when the text equals the initial "",
     * which would otherwise skip the first relayout.
     */
    private TextItem(int width, TextFont font, String text) {
        this.font = font;
        this.lineOffset = 0;
        this.autoSize = true;
        this.width = width;
        this.shrinkToFit = true;
        this.setText(text);
        dirty = true;
    }

    public TextItem(int width, TextFont font, String text, byte kind) {
        this(width, font, text);
    }

    public TextItem(int width, TextFont font) {
        this(width, font, "");
    }

    public TextItem() {
        this(0, TextFont.instance);
    }

    public final void draw(Graphics g) {
        if (dirty) {
            relayout();
        }

        if (font instanceof CachedFont) {
            ((CachedFont) font).drawLines(g, text, this.getDepth(),
                    this.getIndex(), width, anchor, wrappedLines);
        }
    }

    public final void setText(String value) {
        if (text.equals(value)) return;
        text = value;
        dirty = true;
    }

    /**
     * Any anchor other than 64 turns shrinkToFit off, and only the constructor sets it again, so
     * relayout then stops resetting the anchor to 8.
     */
    public final void setAnchor(short value) {
        if (anchor == value) return;

        anchor = value;
        if (value != 64) {
            shrinkToFit = false;
        }

        dirty = true;
    }

    private void applyMaxWidth(int value) {
        if (maxWidth != value) {
            maxWidth = value;
            dirty = true;
        }
    }

    /**
     * Sets a limit of two font heights, for example 24 with a 12-pixel font; relayout passes it to
     * wrap as the last argument.
     */
    public final void fitToFont() {
        applyMaxWidth(1 * font.getHeight() + font.getHeight());
    }

    public final void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            dirty = true;
        }
    }

    /**
     * Goes through applyMaxWidth, so the value becomes the wrap limit rather than the height
     * itself; relayout derives the height.
     */
    public final void setHeight(int value) {
        this.applyMaxWidth(value);
    }

    /**
     * Empty text gives height 0. Otherwise height first takes maxWidth, and with a CachedFont it
     * is replaced by line count times font height: 3 lines at height 12 give 2*12+12 = 36. An
     * unset maxWidth (Integer.MAX_VALUE) is passed to wrap as -1.
     */
    private void relayout() {
        dirty = false;
        if (text.length() == 0) {
            height = 0;
            if (shrinkToFit) {
                anchor = 8;
            }

            return;
        }

        height = maxWidth;
        if (font instanceof CachedFont) {
            wrappedLines = CachedFont.wrap(text, ((CachedFont) font).getFont(),
                    super.getWidth2(), maxWidth != Integer.MAX_VALUE ? maxWidth : -1);
            height = (wrappedLines.size() - 1) * font.getHeight() + font.getHeight();

            if (shrinkToFit) {
                anchor = 8;
            }
        }
    }

    /**
     * With a CachedFont this returns at once; otherwise it sets autoSize and marks dirty only the
     * first time it is called.
     */
    public final void markForRelayout() {
        if (font instanceof CachedFont) {
            return;
        }

        if (!autoSize) {
            autoSize = true;
            dirty = true;
        }
    }

    /**
     * The height depends on the wrapped text, so a pending relayout runs before it is read.
     */
    public final int getHeight2() {
        if (dirty) {
            this.relayout();
        }

        return super.getHeight2();
    }

    public final int getWidth2() {
        return super.getWidth2();
    }
}
