/*
 * Base for screens that keep the running midlet's Display and the screen shown when they were
 * built, and report failures to a listener. fail notifies the listener first and then calls the
 * subclass's dispose.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseScreen2
{
    protected Display display;
    protected Displayable current;
    protected Callback owner;
    protected Callback listener;

    public final void setOwner(Callback owner) {
       this.owner = owner;
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    protected final void fail(String msg) {
        if (listener != null) listener.onResult(msg);
        dispose();
    }

    public abstract void dispose();

    public BaseScreen2() {
        display =  Display.getDisplay(BaseMidlet.getInstance());
        current = display.getCurrent();
    }
}
