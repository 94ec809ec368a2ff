/*
 * Base class for the MIDlet: the constructor builds a log form with exit and application commands
 * and records itself as the shared instance. startApp runs its setup only once: it prepares
 * SpriteFactory, shows the canvas from createCanvas, and touches record 1 of the object store. It
 * then queues initialize() on the UI thread. Subclasses supply the canvas, initialize, onDestroy
 * and loadData. commandAction either ends the MIDlet or switches to displayCanvas in full screen.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public abstract class BaseMidlet extends MIDlet implements CommandListener {
    /**
     * Shown by the application command, so it must be set before that command is chosen.
     */
    public static DisplayCanvas displayCanvas;
    /**
     * Starts true and is cleared on the first startApp, so a later startApp after a pause skips
     * the setup.
     */
    private boolean started = true;
    private static final Command exitCommand = new Command("Exit", 7, 1);
    private static final Command appCommand = new Command("Application", 7, 1);
    public static final RecordStorage objectStore = new RecordStorage("MP_OBJECT_STORE");
    /**
     * Set by the constructor; getInstance and openUrl read it and see null before any BaseMidlet
     * exists.
     */
    public static BaseMidlet instance = null;
    public static final TaskPool threadPool = new TaskPool();
    private static Form logForm;

    public static BaseMidlet getInstance() {
        return instance;
    }

    /**
     * startApp displays and repaints what this returns, so a subclass must override it with a
     * non-null canvas.
     */
    public Canvas createCanvas() {
        return null;
    }

    public BaseMidlet() {
        Display.getDisplay(this);
        logForm = new Form("Log");
        logForm.addCommand(exitCommand);
        logForm.addCommand(appCommand);
        logForm.setCommandListener(this);
        instance = this;
    }

    @Override
    protected final void startApp() {
        if (this.started) {
            this.started = false;
            SpriteFactory.init(new AppImages());
            Canvas gameCanvas = createCanvas();
            Display.getDisplay(this).setCurrent((Displayable) gameCanvas);
            gameCanvas.repaint();
            // Record 1 is read and then overwritten with a fixed string; storage errors are
            // ignored so startup continues.
            try {
                objectStore.get(1);
            } catch (Exception e) {
            }
            try {
                objectStore.put(1, "3.0.4");
            } catch (Exception e2) {
            }
            // callSerially runs initialize() on the event thread after pending UI events, so the
            // canvas is already current.
            Display.getDisplay(this).callSerially(new InitRunner(this));
        }
    }

    protected abstract void initialize();

    @Override
    protected final void pauseApp() {
    }

    /**
     * The conditional flag is ignored; onDestroy always runs.
     */
    @Override
    public final void destroyApp(boolean conditional) {
        onDestroy();
    }

    public abstract void onDestroy();

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            notifyDestroyed();
        } else if (c == appCommand) {
            Display.getDisplay(this).setCurrent((Displayable) displayCanvas);
            displayCanvas.setFullScreenMode(true);
        }
    }

    /**
     * Uses platformRequest, which returns true when the MIDlet must exit before the platform can
     * handle the URL.
     */
    public static final boolean openUrl(String url) throws ConnectionNotFoundException {
        return instance.platformRequest(url);
    }

    public static void refreshDisplay() {
    }

    public abstract byte[] loadData();

    public String localize(String text) {
        return text;
    }

    /**
     * Each call returns a new DefaultHandler.
     */
    public static BundleLoader createUpdater() {
        return new DefaultHandler();
    }

    public static final void prepareLayout() {
    }

    public static final void finishLayout() {
    }
}
