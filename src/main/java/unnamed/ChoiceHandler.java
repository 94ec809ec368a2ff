/*
 * Continues or ends a content request according to the int it receives through setPriority after
 * ContentRequestManager.setMode(6) has shown a confirm dialog.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class ChoiceHandler implements Callback {
    private final ContentRequestManager manager;

    ChoiceHandler(final ContentRequestManager manager) {
        this.manager = manager;
    }

    public final void setPriority(final int n) {
        if (n == 1) {
            // setMode(6) removed the manager's menu entry, so the entry is put back only when the
            // request was started with registerOnDisplay.
            if (ContentRequestManager.isRegisterOnDisplay(this.manager)) {
                BaseMidlet.displayCanvas.addMenuEntry((Object)this.manager);
            }
            BaseMidlet.displayCanvas.postRunnable(new ShowChoiceTask(this));
            ((Canvas)BaseMidlet.displayCanvas).repaint();
        }
        else {
            // Any value other than 1 makes the pending callbacks receive NOT_INSTALLED_ERROR.
            ContentRequestManager.finishNotInstalled(this.manager);
        }
    }

    static ContentRequestManager getOuter(final ChoiceHandler handler) {
        return handler.manager;
    }
}
