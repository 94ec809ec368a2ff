/*
 * Selectable screen that adds a body text item beside its content, below the clipTop view.
 * layoutContent builds the body to fit the space right of the content, takes the height from the
 * taller of title plus body and content, and then positions both. setTextAndFont swaps the text
 * and font and requests a new layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitledTextItem extends SelectableScreen {

    public TitledTextItem(String s, String s1, String s2, TextFont textfont, TextFont textfont1) {
        super(s, s1, (short) 8, textfont);
        font = textfont1;
        text = s2;
    }

    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        body.draw(g);
    }

    protected final void layoutContent(int i) {
        super.layoutContent(i);
        // Width for the body: the row width minus the doubleWidth margin, the content width and a
        // unitWidth gap.
        i = (width - Metrics.doubleWidth) - (super.content.getWidth2() + Metrics.unitWidth);
        body = new TextItem(i, font);
        body.setText(text);
        body.setAnchor(alignment);
        // For example, a clipTop of 12 over a body of 30 against content of 36 gives 42 plus
        // doubleHeight.
        height = Math.max(clipTop.getHeight2() + body.getHeight2(), super.content.getHeight2()) + Metrics.doubleHeight;
        refresh();
        // clipTop is placed from half the new height, so height must be final and refresh done
        // before this step.
        clipTop.remove((height >> 1) - clipTop.getHeight2());
        body.setCapacity(innerPad + Metrics.unitWidth + super.content.getWidth2());
        body.remove(clipTop.getIndex() + clipTop.getHeight2() + Metrics.unitHeight);
    }

    public final void setTextAndFont(String s, TextFont textfont) {
        font = textfont;
        text = s;
        refreshWidth();
    }

    protected final void releaseViews() {
        super.releaseViews();
        body = null;
    }

    protected final void onDispose(boolean flag) {
        super.onDispose(flag);
        // body is cleared on every dispose, but text and font survive unless flag is true, so a
        // later layout can rebuild the body from them.
        body = null;
        if (flag) {
            text = null;
            font = null;
        }
    }

    private String text;
    private TextFont font;
    private TextItem body;
}
