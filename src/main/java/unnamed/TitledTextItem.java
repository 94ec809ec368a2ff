package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitledTextItem extends SelectableScreen {

    public TitledTextItem(String s, String s1, String s2, TextFont textfont, TextFont textfont1) {
        super(s, s1, (short) 8, textfont);
        font = textfont1;
        text = s2;
    }

    protected final void paint(Graphics g) {
        super.paint(g);
        body.draw(g);
    }

    protected final void layoutContent(int i) {
        super.layoutContent(i);
        i = (width - Metrics.doubleWidth) - (super.content.getWidth2() + Metrics.unitWidth);
        body = new TextItem(i, font);
        body.setText(text);
        body.setText(subtitle);
        height = Math.max(markerView.getHeight2() + body.getHeight2(), super.content.getHeight2()) + Metrics.doubleHeight;
        prepareMarker();
        markerView.remove((height >> 1) - markerView.getHeight2());
        body.setCapacity(innerPad + Metrics.unitWidth + super.content.getWidth2());
        body.remove(markerView.getIndex() + markerView.getHeight2() + Metrics.unitHeight);
    }

    public final void setTextAndFont(String s, TextFont textfont) {
        font = textfont;
        text = s;
        invalidateLayout();
    }

    protected final void releaseViews() {
        super.releaseViews();
        body = null;
    }

    protected final void onActiveChanged(boolean flag) {
        super.onActiveChanged(flag);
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
