/*
 * Singleton full-screen canvas that picks the shown screen and routes drawing and input to it, the
 * optional soft-key menu and the overlays. Methods that change the screen stack edit it, post
 * ScreenUpdater and request a repaint, so the switch to element 0 happens at the start of the next
 * paint, just before drawing. Key and pointer handlers turn the action bits that components return
 * into refreshes, repaints and a choice of target for later events. init must run before anything
 * touches the menu, root panel or current screen. Popups shift drawing by scrollOffset, and
 * pointer y is shifted back by the same amount.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DisplayCanvas extends Canvas {
    private static final DisplayCanvas instance = new DisplayCanvas();

    /**
     * Side the menu sits on, as read by getContentBounds: 0 top, 1 bottom, 2 left, 3 right. It
     * stays 0 until relayout sets 1.
     */
    private short menuPosition;
    private final byte menuSize = 2;
    /**
     * Fallback screen shown when the stack is empty. It is also drawn beneath any Refreshable
     * current screen.
     */
    private Node rootPanel;
    private Entity currentScreen;
    /**
     * When non-empty, paint draws only these items instead of the full scene. requestRepaint
     * empties it, so a full repaint wins.
     */
    private Vector pendingPaints = new Vector(3);
    /**
     * Drawn last and untranslated, so the last entry is on top and is offered pointer presses
     * first.
     */
    private Vector overlays = new Vector(10);
    /**
     * Told cancelPending when the canvas is hidden and retry when it is shown again.
     */
    private Vector lifecycleListeners = new Vector(10);
    /**
     * Element 0 is the screen ScreenUpdater shows. The insert logic keeps TimedScreen entries
     * ahead of the others.
     */
    private Vector screenStack = new Vector(5);

    // Two queues each, swapped while draining so that tasks posted during a run wait for the next pass.
    private final Vector runnableQueueA = new Vector(10), runnableQueueB = new Vector(10);
    private Vector pendingRunnables = runnableQueueA;
    private final Vector runnableQueueC = new Vector(10), runnableQueueD = new Vector(10);
    /**
     * Run once after the overlays of a full paint. The partial pendingPaints path never drains it.
     */
    private Vector pendingTasks = runnableQueueC;

    private ScreenView menu;
    /**
     * Vertical shift applied to page drawing while a popup is open; a negative value moves content
     * up. lastScrollOffset holds the value used by the last full paint.
     */
    private int scrollOffset;
    private int lastScrollOffset;
    private MenuScreen baseScreen;
    /**
     * Sits in the screen stack while menuEntries has at least one element.
     */
    public EventedComponent homeHolder;
    private Vector menuEntries = new Vector(5);
    /**
     * Set by requestRepaint and cleared at the start of paint, so repeated requests before a paint
     * call repaint only once.
     */
    private volatile boolean repaintPending;
    private final Object repaintLock = new Object();
    /**
     * True while a delayed RepaintTask is outstanding, so at most one is queued.
     */
    private boolean repaintScheduled;
    private boolean menuEnabled = false;
    // the soft-key bar was turned on for a dialog shown while it was off (sign-in), and goes off with the dialog
    private boolean menuForDialog = false;
    /**
     * True between showNotify and hideNotify. switchScreen and ScreenUpdater give focus and enable
     * screens only while it is set.
     */
    private boolean visible = false;
    private final Runnable screenUpdater = new ScreenUpdater(this);
    /**
     * Component that consumed the last key press; release and repeat events go only to it.
     */
    private Codec keyTarget;
    /**
     * Component that consumed the last pointer press; drags and the release go only to it.
     */
    private PointerListener pointerTarget;
    private Vector popupStack = new Vector();
    /**
     * True while a popup shift is in force. showPopup acts only when it is false, and dismissPopup
     * only when it is true.
     */
    private boolean scrolling = false;

    private DisplayCanvas() {
        new Vector(10);
    }

    public static DisplayCanvas getInstance() {
        return instance;
    }

    /**
     * Must be called once before any drawing or input. The root panel starts as the current
     * screen.
     */
    public final void init(EventedComponent homeHolder, MenuScreen baseScreen, ScreenView menu, Node rootPanel) {
        setFullScreenMode(true);

        this.homeHolder = homeHolder;
        this.baseScreen = baseScreen;
        this.menu = menu;

        this.rootPanel = rootPanel;
        this.currentScreen = this.rootPanel;
    }

    /**
     * Places the menu at the bottom and resizes the current screen. The root panel is resized only
     * when it is the current screen.
     */
    public final void relayout() {
        menuPosition = 1;
        if (currentScreen != null) {
            currentScreen.setArea(getContentBounds());
        }
    }

    public static final boolean isPointerEnabled() {
        return true;
    }

    public static final boolean isPointerDisabled() {
        return false;
    }

    /**
     * Inserts the screen before the first entry that is not a TimedScreen and, for a non-timed
     * screen, is not baseScreen either. If no entry qualifies, the screen is appended.
     */
    public final void pushScreen(Refreshable screen) {
        BaseMidlet.prepareLayout();
        if (!screenStack.isEmpty()) {
            boolean replacedMenu = false;
            for (int i = 0; i < screenStack.size(); i++) {
                // Example: with stack [timed T, baseScreen, S], an ordinary X skips T and
                // baseScreen and lands at 2, giving [T, baseScreen, X, S]. A timed Y stops at
                // baseScreen, giving [T, Y, baseScreen, S].
                if (!(screenStack.elementAt(i) instanceof TimedScreen) && (screen instanceof TimedScreen || screenStack.elementAt(i) != baseScreen)) {
                    screenStack.insertElementAt(screen, i);
                    replacedMenu = true;
                    break;
                }
            }
            if (!replacedMenu) {
                screenStack.addElement(screen);
            }
        } else {
            screenStack.addElement(screen);
        }
        // The updater is queued before the repaint so that paint switches screens before drawing.
        scheduleUpdate();
        requestRepaint();
    }

    /**
     * Shows a message through baseScreen, then puts baseScreen before the first non-timed entry
     * unless it is already there.
     */
    public final void pushMenuContent(AlertModel message) {
        BaseMidlet.prepareLayout();
        if (!menuEnabled) {
            setMenuEnabled(true);
            // Set after setMenuEnabled, because that method clears this flag on every call.
            // removeScreen later turns the menu back off for this dialog.
            menuForDialog = true;
        }
        baseScreen.pushMenu(message);
        baseScreen.activate();
        baseScreen.fireClick();
        if (!screenStack.isEmpty()) {
            for (int i = 0; i < screenStack.size(); i++) {
                if (!(screenStack.elementAt(i) instanceof TimedScreen)) {
                    if (screenStack.elementAt(i) != baseScreen) {
                        screenStack.insertElementAt(baseScreen, i);
                    }
                    break;
                }
            }
        } else {
            screenStack.addElement(baseScreen);
        }
        scheduleUpdate();
        requestRepaint();
    }

    public final void addMenuEntry(Object label) {
        BaseMidlet.prepareLayout();
        // The first entry adds homeHolder to the stack: behind baseScreen when baseScreen leads,
        // otherwise at the front. Later entries only extend the list.
        if (menuEntries.isEmpty()) {
            if (!screenStack.isEmpty() && screenStack.elementAt(0) == baseScreen) {
                screenStack.insertElementAt(homeHolder, 1);
            } else {
                screenStack.insertElementAt(homeHolder, 0);
            }
        }
        menuEntries.addElement(label);
        scheduleUpdate();
        requestRepaint();
    }

    public final void removeMenuEntry(Object label) {
        BaseMidlet.prepareLayout();
        // removeElement drops only the first equal label. homeHolder leaves the stack once the
        // list becomes empty.
        menuEntries.removeElement(label);
        if (menuEntries.isEmpty()) {
            screenStack.removeElement(homeHolder);
        }
        scheduleUpdate();
        requestRepaint();
    }

    public final void removeScreen(Refreshable screen) {
        BaseMidlet.prepareLayout();
        screenStack.removeElement(screen);
        // Closing baseScreen turns the menu off only when the menu was turned on for this dialog.
        if (screen == baseScreen && menuForDialog) {
            setMenuEnabled(false);
        }
        scheduleUpdate();
        requestRepaint();
    }

    private void scheduleUpdate() {
        postRunnable(screenUpdater);
    }

    /**
     * Starts from the fixed 240x400 area, positions the menu against it and takes the menu's strip
     * off the matching side. A menu 40 high gives Rect(0, 0, 240, 360) at the bottom and Rect(0,
     * 40, 240, 360) at the top. With the menu off, the full area is returned.
     */
    private Positioned getContentBounds() {
        int left = 0;
        int top = 0;
        int width = getWidth();
        int height = getHeight();

        if (menuEnabled) {
            menu.alignTo(new Rect(0, 0, width, height), menuPosition);
            if (menuPosition == 0) {
                top += menu.getHeight2();
                height -= menu.getHeight2();
            } else if (menuPosition == 1) {
                height -= menu.getHeight2();
            } else if (menuPosition == 2) {
                left += menu.getWidth2();
                width -= menu.getWidth2();
            } else if (menuPosition == 3) {
                width -= menu.getWidth2();
            }
        }

        return new Rect(left, top, width, height);
    }

    public final synchronized void paint(Graphics g) {
        try {
            BaseMidlet.finishLayout();
            // Cleared before anything runs, so a requestRepaint made during this paint schedules
            // another one.
            repaintPending = false;

            Vector queue;
            // Each pass records the size first and runs only that snapshot. Runnables posted
            // meanwhile land in the other queue, and the loop repeats until the pending queue is
            // empty, so they still run in this paint.
            for (int size = 0; !pendingRunnables.isEmpty(); queue.removeAllElements()) {
                queue = pendingRunnables;
                pendingRunnables = pendingRunnables == runnableQueueA ? runnableQueueB : runnableQueueA;
                size = queue.size();
                for (int i = 0; i < size; i++) {
                    ((Runnable) queue.elementAt(i)).run();
                }
            }

            // Partial path: each pending item is drawn alone, translated by its screen position
            // minus its own position, and the after-paint tasks are not run.
            if (pendingPaints.size() > 0) {
                Enumeration e = pendingPaints.elements();
                while (e.hasMoreElements()) {
                    Callback pending = (Callback) e.nextElement();
                    int dx = ((PositionedItem) pending).getScreenX() - pending.getDepth();
                    int dy = ((PositionedItem) pending).getScreenY() - pending.getIndex();
                    g.translate(dx, dy);
                    pending.draw(g);
                    g.translate(-dx, -dy);
                }

                pendingPaints.removeAllElements();
            } else {
                // While shifted, the canvas is filled white (-1 sets every RGB bit) so areas
                // uncovered by the shift show no old pixels.
                if (scrollOffset != 0) {
                    g.setColor(-1);
                    g.fillRect(0, 0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
                }

                g.translate(0, scrollOffset);
                if (scrollOffset != 0) {
                    g.setColor(-1);
                    g.fillRect(0, 0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
                }

                // A Refreshable screen is drawn over the root panel, which stays visible beneath
                // it.
                if (currentScreen instanceof Refreshable) {
                    rootPanel.draw(g);
                }

                currentScreen.draw(g);
                if (menuEnabled) {
                    menu.draw(g);
                }

                g.translate(0, -scrollOffset);
                // Recorded for showPopup and updatePopup, which subtract it from item screen
                // positions.
                lastScrollOffset = scrollOffset;
                for (int i = 0; i < overlays.size(); i++) {
                    ((Drawable2) overlays.elementAt(i)).draw(g);
                }

                int size = 0;
                queue = pendingTasks;
                // The queues are swapped once, not looped, so tasks posted while these run wait
                // for the next full paint.
                pendingTasks = pendingTasks == runnableQueueC ? runnableQueueD : runnableQueueC;
                size = queue.size();
                for (int i = 0; i < size; i++) {
                    ((Runnable) queue.elementAt(i)).run();
                }

                queue.removeAllElements();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Coalesces requests until paint starts. Clearing pendingPaints sends the next paint down the
     * full path.
     */
    public final void requestRepaint() {
        synchronized (this.repaintLock) {
            if (!this.repaintPending) {
                this.repaintPending = true;
                this.pendingPaints.removeAllElements();
                super.repaint();
            }
        }
    }

    /**
     * At most one 750 ms timer is outstanding. RepaintTask clears the flag under the same lock
     * before calling requestRepaint.
     */
    public final void scheduleDelayedRepaint() {
        synchronized (repaintLock) {
            if (!repaintScheduled) {
                repaintScheduled = true;
                TaskPool.scheduleOnce(new RepaintTask(this), 750L);
            }
        }
    }

    /**
     * Runs at the start of the next paint. Posting alone does not request a paint.
     */
    public final void postRunnable(Runnable task) {
        pendingRunnables.addElement(task);
    }

    public final void postRunnableLater(Runnable task) {
        pendingTasks.addElement(task);
    }

    /**
     * Acts only on the first hide after a show: listeners cancel pending work, the current screen
     * is disabled and loses focus, and the menu loses focus.
     */
    protected final void hideNotify() {
        BaseMidlet.finishLayout();
        if (visible) {
            visible = false;

            for (Enumeration e = lifecycleListeners.elements(); e.hasMoreElements(); ((Callback) e.nextElement()).cancelPending()) {
            }

            currentScreen.setEnabled(false);
            currentScreen.focusLost();
            if (menuEnabled) {
                menu.focusLost();
            }
        }

    }

    /**
     * Resizes the current screen before giving it focus and enabling it, then lets listeners retry
     * what hideNotify cancelled.
     */
    protected final void showNotify() {
        BaseMidlet.finishLayout();
        if (!visible) {
            visible = true;
            currentScreen.setArea(getContentBounds());
            currentScreen.focusGained();
            currentScreen.setEnabled(true);

            for (Enumeration e = lifecycleListeners.elements(); e.hasMoreElements(); ((Callback) e.nextElement()).retry()) {
            }

            if (menuEnabled) {
                menu.focusGained();
            }
        }

    }

    /**
     * When enabled, the menu sees the key first, and whichever component returns the consumed bit
     * becomes keyTarget. If neither consumes the key, later release and repeat events are dropped.
     */
    public final void keyPressed(int actions) {
        BaseMidlet.finishLayout();
        keyTarget = null;
        if (menuEnabled && handleActions(menu.encode(actions))) {
            keyTarget = menu;
        } else if (handleActions(currentScreen.encode(actions))) {
            keyTarget = currentScreen;
        }

    }

    public final void keyReleased(int actions) {
        BaseMidlet.finishLayout();
        if (keyTarget != null) {
            handleActions(keyTarget.clamp(actions));
        }

    }

    public final void keyRepeated(int actions) {
        BaseMidlet.finishLayout();
        if (keyTarget != null) {
            handleActions(keyTarget.decode(actions));
        }

    }

    public final void pointerPressed(int x, int y) {
        BaseMidlet.finishLayout();
        PointerListener target = null;
        // Menu and screen take page coordinates: with scrollOffset -100, a tap at y 50 reaches
        // them as y 150.
        int pagePosition = y - scrollOffset;

        // Overlays are drawn untranslated, so they get the raw coordinates.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.elementAt(i) instanceof PointerListener) {
                if (handleActions((target = (PointerListener) overlays.elementAt(i)).pointerPressed(x, y))) {
                    pointerTarget = (PointerListener) target;
                    return;
                }
            }
        }

        // Reached only when no overlay consumed the press. The menu is tried before the screen.
        if (menuEnabled && handleActions(menu.pointerPressed(x, pagePosition))) {
            pointerTarget = menu;
        } else if (handleActions(currentScreen.pointerPressed(x, pagePosition))) {
            pointerTarget = currentScreen;
        }
    }

    public final void pointerDragged(int x, int y) {
        BaseMidlet.finishLayout();
        if (pointerTarget != null) {
            int pagePosition = y - scrollOffset;
            handleActions(pointerTarget.pointerDragged(x, pagePosition));
        }
    }

    public final void pointerReleased(int x, int y) {
        BaseMidlet.finishLayout();
        if (pointerTarget != null) {
            int pagePosition = y - scrollOffset;
            handleActions(pointerTarget.pointerReleased(x, pagePosition));
            // Cleared so that drags after the release reach no one until the next consumed press.
            pointerTarget = null;
        }
    }

    // Bit 4: refresh menu state and display, bit 2: repaint, bit 1: event consumed.
    private boolean handleActions(int actions) {
        // Example: 6 refreshes and repaints but returns false, so in keyPressed a menu answering 6
        // still lets the current screen try the key.
        if ((actions & 4) > 0) {
            BaseMidlet.finishLayout();
            BaseMidlet.refreshDisplay();
        }

        if ((actions & 2) > 0) {
            requestRepaint();
        }

        return (actions & 1) > 0;
    }

    /**
     * Reports a fixed 400 pixels whatever the device reports. getContentBounds, setMenuEnabled and
     * the popup math all use this value.
     */
    public final int getHeight() {
        super.getHeight();
        return 400;
    }

    /**
     * Fixed 240-pixel width, the counterpart of getHeight.
     */
    public final int getWidth() {
        super.getWidth();
        return 240;
    }

    public final void setMenuModel(State newModel) {
        menu.fill(newModel);
    }

    public final State getMenuModel() {
        // Throws when init has supplied no menu.
        if (menu == null) {
            throw new IllegalStateException("The menu must be enabled to get a menu model");
        } else {
            return menu.createRecorder();
        }
    }

    public final boolean isMenuEnabled() {
        return menuEnabled;
    }

    /**
     * Every call clears menuForDialog. A call that matches the current state changes nothing else.
     */
    public final void setMenuEnabled(boolean val) {
        BaseMidlet.prepareLayout();
        menuForDialog = false;
        Positioned contentBounds;
        if (!menuEnabled && val) {
            menuEnabled = true;
            menu.activate();
            contentBounds = getContentBounds();
            rootPanel.setArea(contentBounds);
            if (currentScreen != rootPanel) {
                currentScreen.setArea(contentBounds);
            }

            menu.focusGained();
        } else if (menuEnabled && !val) {
            // Dropped so that drags and the release after the menu hides are not sent to it.
            if (menu == pointerTarget) {
                pointerTarget = null;
            }

            menu.focusLost();
            menu.createRecorder().end();
            menuEnabled = false;
            // With the menu off, the content takes the whole fixed 240x400 area.
            contentBounds = new MutableRect(0, 0, getWidth(), getHeight());
            rootPanel.setArea(contentBounds);
            if (currentScreen != rootPanel) {
                currentScreen.setArea(contentBounds);
            }

            menu.setActive(false);
        }
    }

    public final ScreenView getMenu() {
        return menu;
    }

    /**
     * Acts only while scrolling. A null item drops every popup; then the offset returns to 0 and a
     * repaint is requested.
     */
    public final void dismissPopup(Handle item) {
        if (scrolling) {
            scrolling = false;
            if (item == null) {
                popupStack.removeAllElements();
            } else if (!popupStack.removeElement(item)) {
                return;
            }

            scrollOffset = 0;
            BaseMidlet.displayCanvas.requestRepaint();
        }
    }

    /**
     * Example: height 400 and topMargin 100 give menuHeight 300. An item at screen y 350, 80 tall,
     * with last offset 0 and content top 0 reaches 430, above 300. So scrollTop = (300 - 80) >> 1
     * = 110, midScroll = 240, clamped to 400 - 300 = 100, and the offset is -100. An item that
     * already fits keeps lastScrollOffset and no repaint is requested.
     */
    public final void showPopup(Handle item, int topMargin) {
        if (!scrolling) {
            scrolling = true;
            if (popupStack.contains(item)) {
                return;
            }

            popupStack.addElement(item);
            int menuHeight = getHeight() - topMargin;
            int sourceTop = item.getScreenY() - lastScrollOffset;
            if (item.getScreenY() - getContentBounds().getIndex() + item.getHeight2() <= menuHeight) {
                scrollOffset = lastScrollOffset;
                return;
            }

            int scrollTop = 0;
            if (item.getHeight2() < menuHeight) {
                // Subtraction binds tighter than the shift, so this halves the spare height to
                // centre the item.
                scrollTop = menuHeight - item.getHeight2() >> 1;
            }

            int midScroll = sourceTop - scrollTop;
            // Caps the upward shift at the top margin, getHeight() - menuHeight.
            if (getHeight() - midScroll < menuHeight) {
                midScroll = getHeight() - menuHeight;
            }

            scrollOffset = -midScroll;
            BaseMidlet.displayCanvas.requestRepaint();
        }
    }

    /**
     * Recomputes the shift for the open popup the same way showPopup does, without the fit check
     * or the popupStack bookkeeping.
     */
    public final void updatePopup(Handle item, int topHeight) {
        if (scrolling) {
            int menuHeight = getHeight() - topHeight;
            int sourceTop = item.getScreenY() - lastScrollOffset;
            int scrollTop = 0;
            if (item.getHeight2() < menuHeight) {
                scrollTop = menuHeight - item.getHeight2() >> 1;
            }

            int midScroll = sourceTop - scrollTop;
            if (getHeight() - midScroll < menuHeight) {
                midScroll = getHeight() - menuHeight;
            }

            scrollOffset = -midScroll;
            BaseMidlet.displayCanvas.requestRepaint();
        }
    }

    public final void addLifecycleListener(Callback l) {
        lifecycleListeners.addElement(l);
    }

    public final void removeLifecycleListener(Callback l) {
        lifecycleListeners.removeElement(l);
    }

    public final Node getRootPanel() {
        return rootPanel;
    }

    /**
     * Package-level accessors let ScreenUpdater and RepaintTask, which are separate classes, read
     * and change this private state.
     */
    static Vector screenStackOf(DisplayCanvas d) {
        return d.screenStack;
    }

    static Entity currentScreenOf(DisplayCanvas d) {
        return d.currentScreen;
    }

    /**
     * currentScreen is switched first, then the previous screen is disabled. Only a Refreshable
     * previous screen also loses focus and is deactivated, so the root panel stays active. Any
     * exception is swallowed, with currentScreen already pointing at target.
     */
    static void switchScreen(DisplayCanvas d, Refreshable target) {
        try {
            Entity previous = d.currentScreen;
            d.currentScreen = target;
            previous.setEnabled(false);
            if (previous instanceof Refreshable) {
                previous.focusLost();
                previous.setActive(false);
            }

            target.activate();
            target.setArea(d.getContentBounds());
            // While the canvas is hidden, showNotify gives focus and enables the screen later.
            if (d.visible) {
                target.focusGained();
                target.setEnabled(true);
            }
        } catch (Exception ex) {
        }

    }

    static Entity setCurrentScreen(DisplayCanvas d, Entity screen) {
        d.currentScreen = screen;
        return screen;
    }

    static Node rootPanelOf(DisplayCanvas d) {
        return d.rootPanel;
    }

    static Positioned contentBoundsOf(DisplayCanvas d) {
        return d.getContentBounds();
    }

    static boolean isVisibleOf(DisplayCanvas d) {
        return d.visible;
    }

    static Object repaintLockOf(DisplayCanvas d) {
        return d.repaintLock;
    }

    static boolean isRepaintScheduledOf(DisplayCanvas d) {
        return d.repaintScheduled;
    }

    /**
     * Always returns false; RepaintTask ignores the result.
     */
    static boolean clearRepaintScheduled(DisplayCanvas d) {
        d.repaintScheduled = false;
        return false;
    }
}
