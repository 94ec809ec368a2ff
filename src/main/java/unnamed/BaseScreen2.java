package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseScreen2
{
    protected Display display;
    protected Displayable current;
    protected ResultCallback owner;
    protected ResultCallback listener;

    public final void setOwner(ResultCallback owner) {
       this.owner = owner;
    }

    public final void setListener(ResultCallback listener) {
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
