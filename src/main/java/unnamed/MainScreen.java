/*
 * A dialog screen that shows the current menu's optional title and its text, split into plain and
 * link segments. The text sits in a wrapped list inside a bottom panel under a blue separator bar.
 * Both commands remove the screen and pass a priority to the menu's listener: 3 for primaryItem,
 * which also sets finished, and 1 for secondaryItem. When the menu has a positive timeout,
 * onBuildLayers schedules a DelayTask. The finished flag stops that task from acting once
 * primaryItem has closed the screen.
 */
package unnamed;

import java.util.Timer;

public final class MainScreen extends TextParser {

    private boolean finished;
    private Part primaryItem = BoundsUtil.createBackCommand(this);
    private Part secondaryItem = BoundsUtil.createOkCommand(this);
    private boolean timerStarted;

    public MainScreen() {
        // Each new MainScreen installs a fresh SoundCallback as the shared BaseScreen3 listener.
        BaseScreen3.listener = new SoundCallback();
    }

    /**
     * ts is not read; only the Part matters, and any Part other than the two commands is ignored.
     */
    public final void setFlag(Part part, byte ts) {
        if (part == primaryItem) {
            finished = true;
            BaseMidlet.displayCanvas.removeScreen((Refreshable) this);
            Callback tcb = super.getCurrentMenu().getListener();
            // If the menu has no listener, the screen is removed and no priority is set.
            if (tcb != null) {
                tcb.setPriority(3);
            }
        } else if (part == secondaryItem) {
            BaseMidlet.displayCanvas.removeScreen((Refreshable) this);
            Callback tcb2 = super.getCurrentMenu().getListener();
            if (tcb2 != null) {
                tcb2.setPriority(1);
            }
        }
    }

    /**
     * Codes 10, 13 and 99 give secondaryItem first and primaryItem second. Code 11 gives only
     * primaryItem, in the second slot, and 12 gives only secondaryItem, in the first. Any other
     * code gives an empty Recorder.
     */
    public final Recorder createWidget(int which) {
        if (which == 11) {
            return Recorder.simple(null, primaryItem);
        }
        if (which == 12) {
            return Recorder.simple(secondaryItem, null);
        }
        if (which == 13) {
            return Recorder.simple(secondaryItem, primaryItem);
        }
        if (which == 10) {
            return Recorder.simple(secondaryItem, primaryItem);
        }
        if (which == 99) {
            return Recorder.simple(secondaryItem, primaryItem);
        }
        return Recorder.empty();
    }

    protected final int getBackgroundColor() {
        return ColorScheme.colorShadow;
    }

    public final void onBuildLayers() {
        int screenWidth = BaseMidlet.displayCanvas.getWidth();
        int totalHeight = 0;
        ObjectList textParts = null;
        try {
            // If parseText throws, the whole text becomes one non-link segment so it is still
            // shown.
            textParts = parseText(super.getCurrentMenu().getText());
        } catch (Exception e) {
            TextSegment ms = new TextSegment(super.getCurrentMenu().getText(), false);
            textParts = new ObjectList(1);
            textParts.add(ms);
        }
        ((BaseScreen3) this).widgets.fireClick();
        ObjectList screens = new ObjectList();
        String title = super.getCurrentMenu().getTitle();
        if (title != null && title.length() > 0) {
            BaseScreen tsk = new BaseScreen(title, (short) 64, BoundsUtil.fontBold, false, false);
            tsk.setVisible(false);
            tsk.enableWrap();
            tsk.disableFocus();
            // The title and every segment are measured at the same width, the screen width minus
            // Metrics.quadWidth, and their heights are summed into totalHeight.
            totalHeight = 0 + tsk.measureHeight(screenWidth - Metrics.quadWidth);
            screens.add(tsk);
        }
        for (int n = 0; n < textParts.size(); n++) {
            TextSegment temp = (TextSegment) textParts.get(n);
            if (temp.isLink) {
                MessageScreen linkItem = new MessageScreen(temp.text);
                linkItem.enableWrap();
                linkItem.setVisible(false);
                totalHeight += linkItem.measureHeight(screenWidth - Metrics.quadWidth);
                screens.add(linkItem);
            } else {
                BaseScreen tk = new BaseScreen(temp.text, (short) 64, BoundsUtil.colorSecondary, false, false);
                tk.disableFocus();
                tk.enableWrap();
                tk.setVisible(false);
                totalHeight += tk.measureHeight(screenWidth - Metrics.quadWidth);
                screens.add(tk);
            }
        }
        // The panel height is capped to leave two Metrics.tripleWidth margins. With a height of
        // 320 and tripleWidth 10, the cap is 300; shorter content uses its own total.
        int w = Math.min(getHeight2() - (Metrics.tripleWidth << 1), totalHeight);
        layer = new LayoutAdapter(SpriteFactory.createColorBlock(-1, BaseMidlet.displayCanvas.getWidth(), w));
        BoundsUtil.centerHorizontally(layer);
        layer.remove(getHeight2() - layer.getHeight2());
        LayoutAdapter sepimg = new LayoutAdapter(SpriteFactory.createColorBlock(ColorScheme.colorBlue, BaseMidlet.displayCanvas.getWidth(), 6));
        sepimg.setCapacity(0);
        sepimg.remove(layer.getIndex() - sepimg.getHeight2());
        ((BaseScreen3) this).widgets.setBounds(layer.getDepth(), layer.getIndex(), layer.getWidth2(), layer.getHeight2());
        ((BaseScreen3) this).widgets.replaceItems(screens);
        addChild(sepimg);
        addChild(layer);
        addChild((Layout) ((BaseScreen3) this).widgets);
        Handle[] refs = new Handle[1];
        refs[0] = ((BaseScreen3) this).widgets;
        setFocusChain(refs);
        setFocusItem(((BaseScreen3) this).widgets);
        // timerStarted stops a rebuild of the layers from scheduling a second timer. finished is
        // reset so the new task can act.
        if (super.getCurrentMenu().getTimeout() > 0 && !timerStarted) {
            timerStarted = true;
            finished = false;
            DelayTask dt = new DelayTask(this);
            // Timer.schedule(TimerTask, long) reads the timeout as a one-shot delay in
            // milliseconds.
            new Timer().schedule(dt, super.getCurrentMenu().getTimeout());
        }
    }

    static boolean isFinished(MainScreen screen) {
        return screen.finished;
    }

    /**
     * Always returns true, so the call can sit inside an expression.
     */
    static boolean markFinished(MainScreen screen) {
        screen.finished = true;
        return true;
    }

    static Part getPrimaryItem(MainScreen screen) {
        return screen.primaryItem;
    }
}
