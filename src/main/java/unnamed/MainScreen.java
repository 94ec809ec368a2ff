package unnamed;

import java.util.Timer;

public final class MainScreen extends TextParser {

    private boolean finished;
    private Node primaryItem = BoundsUtil.createPrimary(this);
    private Node secondaryItem = BoundsUtil.createSecondary(this);
    private boolean timerStarted;

    public MainScreen() {
        BaseScreen3.listener = new SoundCallback();
    }

    public final void setFlag(Node part, byte ts) {
        if (part == primaryItem) {
            finished = true;
            BaseMidlet.displayCanvas.addListener((Refreshable) this);
            Callback tcb = super.getContext().getCallback();
            if (tcb != null) {
                tcb.setPriority(3);
            }
        } else if (part == secondaryItem) {
            BaseMidlet.displayCanvas.addListener((Refreshable) this);
            Callback tcb2 = super.getContext().getCallback();
            if (tcb2 != null) {
                tcb2.setPriority(1);
            }
        }
    }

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
            textParts = parseText(super.getContext().getBody());
        } catch (Exception e) {
            TextSegment ms = new TextSegment(super.getContext().getBody(), false);
            textParts = new ObjectList(1);
            textParts.add(ms);
        }
        ((BaseScreen3) this).widgets.fireClick();
        ObjectList screens = new ObjectList();
        String title = super.getContext().getCaption();
        if (title != null && title.length() > 0) {
            BaseScreen tsk = new BaseScreen(title, (short) 64, BoundsUtil.titleFont, false, false);
            tsk.setWrapped(false);
            tsk.init();
            tsk.prepare();
            totalHeight = 0 + tsk.measureHeight(screenWidth - Metrics.quadWidth);
            screens.add(tsk);
        }
        for (int n = 0; n < textParts.size(); n++) {
            TextSegment temp = (TextSegment) textParts.get(n);
            if (temp.isLink) {
                MessageScreen linkItem = new MessageScreen(temp.text);
                linkItem.init();
                linkItem.setWrapped(false);
                totalHeight += linkItem.measureHeight(screenWidth - Metrics.quadWidth);
                screens.add(linkItem);
            } else {
                BaseScreen tk = new BaseScreen(temp.text, (short) 64, BoundsUtil.bodyFont, false, false);
                tk.prepare();
                tk.init();
                tk.setWrapped(false);
                totalHeight += tk.measureHeight(screenWidth - Metrics.quadWidth);
                screens.add(tk);
            }
        }
        int w = Math.min(getHeight2() - (Metrics.tripleWidth << 1), totalHeight);
        layer = new ImageItem2(SpriteFactory.createColorBlock(-1, BaseMidlet.displayCanvas.getWidth(), w));
        BoundsUtil.layoutItem(layer);
        layer.setY(getHeight2() - layer.getHeight2());
        ImageItem2 sepimg = new ImageItem2(SpriteFactory.createColorBlock(ColorScheme.colorBlue, BaseMidlet.displayCanvas.getWidth(), 6));
        sepimg.setInset(0);
        sepimg.setY(layer.getY() - sepimg.getHeight2());
        ((BaseScreen3) this).widgets.setBounds(layer.getX(), layer.getY(), layer.getWidth2(), layer.getHeight2());
        ((BaseScreen3) this).widgets.setChildren(screens);
        addChild(sepimg);
        addChild(layer);
        addChild((BoundsWidget) ((BaseScreen3) this).widgets);
        BaseFocusable[] refs = new BaseFocusable[1];
        refs[0] = ((BaseScreen3) this).widgets;
        setFocusChain(refs);
        addChild(((BaseScreen3) this).widgets);
        if (super.getContext().getTimeout() > 0 && !timerStarted) {
            timerStarted = true;
            finished = false;
            DelayTask dt = new DelayTask(this);
            new Timer().schedule(dt, super.getContext().getTimeout());
        }
    }

    static boolean isFinished(MainScreen screen) {
        return screen.finished;
    }

    static boolean markFinished(MainScreen screen) {
        screen.finished = true;
        return true;
    }

    static Node getPrimaryItem(MainScreen screen) {
        return screen.primaryItem;
    }
}
