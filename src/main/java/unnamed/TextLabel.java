/*
 * Text label drawn with a CachedFont, with optional truncation to a line limit, horizontal
 * alignment inside a given width and a background fill. Width is measured lazily: setters set
 * dirty, and updateLayout runs from draw or getWidth2. Most methods synchronize on the label, so
 * drawing and changes made from other threads do not interleave.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Layout {
    private TextFont font;
    private int lineLimit;
    private boolean ellipsis = true;
    private boolean dirty = true;
    /**
     * Integer.MIN_VALUE means no background; any other value is used as the fill colour in draw.
     */
    private int backgroundColor = Integer.MIN_VALUE;
    private String text;
    private int centerWidth = -1;
    private int rightWidth = -1;
    private boolean fitLines;

    public final void setCenterWidth(int centerWidth) {
        this.centerWidth = centerWidth;
    }

    public final void setRightWidth(int rightWidth) {
        this.rightWidth = rightWidth;
    }

    public TextLabel() {
        this(TextFont.instance);
        this.height = 12;
    }

    private TextLabel(TextFont font) {
        this.text = "";
        this.font = font;
        this.height = 12;
    }

    public TextLabel(String text, TextFont font) {
        this.font = font;
        this.height = font.getHeight();
        this.text = text;
    }

    /**
     * The background fill starts 3 pixels below the top and is 3 pixels shorter. With centerWidth
     * set, the text is centred at (centerWidth - width) >> 1, so width 40 inside 100 starts at
     * left + 30. With rightWidth instead, the text ends at left + rightWidth. centerWidth wins
     * when both are positive.
     */
    public final synchronized void draw(Graphics g) {
        if (dirty) {
            this.updateLayout();
        }

        if (backgroundColor != Integer.MIN_VALUE) {
            int previousColor = g.getColor();
            g.setColor(backgroundColor);
            g.fillRect(this.getDepth(), this.getIndex() + 3, this.getWidth2(), this.getHeight2() - 3);
            g.setColor(previousColor);
        }

        if (font instanceof CachedFont) {
            if (centerWidth > 0) {
                ((CachedFont) font).drawString(g, this.text, super.left + (centerWidth - width >> 1), top);
            } else if (rightWidth > 0) {
                ((CachedFont) font).drawString(g, this.text, super.left + rightWidth - width, top);
            } else {
                ((CachedFont) font).drawString(g, this.text, super.left, top);
            }
        }
    }

    /**
     * 0xffffffff is -1, not the MIN_VALUE sentinel, so draw fills the background from then on;
     * Graphics.setColor keeps only the low 24 bits, giving white.
     */
    public final void clearBackground() {
        backgroundColor = 0xffffffff;
    }

    public final synchronized String getText() {
        String current = this.text;
        return current;
    }

    /**
     * Returns whether the text changed; value must be non-null, since equals is called on it.
     */
    public final synchronized boolean setText(String value) {
        if (value.equals(text)) {
            return false;
        } else {
            text = value;
            dirty = true;
            return true;
        }
    }

    public final synchronized void setLineLimit(int limit) {
        if (lineLimit != limit) {
            lineLimit = limit;
            dirty = true;
        }
    }

    public final synchronized TextFont getFont() {
        return this.font;
    }

    public final synchronized int getWidth2() {
        if (dirty) {
            this.updateLayout();
        }

        return this.width;
    }

    /**
     * With a positive lineLimit, the text is cut by CachedFont.truncate and the result replaces
     * text, so the longer original is not kept for a later, larger limit. fitLines is passed
     * inverted. Without a CachedFont the width is left as it was.
     */
    private synchronized void updateLayout() {
        dirty = false;
        String truncated;
        if (lineLimit > 0) {
            if (font instanceof CachedFont) {
                truncated = CachedFont.truncate(text, ((CachedFont) font), lineLimit, !fitLines);
                if (truncated != text) {
                    text = truncated;
                }

                width = ((CachedFont) font).stringWidth2(this.text);
            }
        } else if (font instanceof CachedFont) {
            width = ((CachedFont) font).stringWidth2(this.text);
        }
    }

    /**
     * Sets fitLines before applying the limit, so the next updateLayout passes false to truncate.
     */
    public final synchronized void setLinesAndRelayout(int limit) {
        fitLines = true;
        setLines(limit);
    }

    public final synchronized void setLines(int limit) {
        setLineLimit(limit);
    }

    /**
     * Acts only for a font that is not a CachedFont, and only while ellipsis is false.
     */
    public final synchronized void markDirty() {
        if (font instanceof CachedFont) {
            return;
        }

        if (!ellipsis) {
            ellipsis = true;
            dirty = true;
        }
    }
}
