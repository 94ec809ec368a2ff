/*
 * Blank row widget. The default form has height 1 and paints nothing. The colour form has height
 * 3, cannot take focus, and fills its whole area with the colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EmptyView extends Canvas2 {
    private int mode;
    private int color;

    {
        mode = 1;
        color = 0;
    }

    public EmptyView() {
    }

    public EmptyView(int color) {
        mode = 3;
        this.color = color;
        disableFocus();
    }

    protected final void paintContent(Graphics g) {
        // A colour of 0 means nothing is drawn, so the default instance stays invisible.
        if (this.color != 0) {
            g.setColor(this.color);
            g.fillRect(0, 0, this.width, this.height);
        }
    }

    protected final void layout(int width) {
        updateParentChain();
        this.width = width;
        // The height comes from mode: 1 for the default form, 3 for the coloured form.
        this.height = mode;
    }

    public final void reset() {
    }
}
