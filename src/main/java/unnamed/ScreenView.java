/*
 * Shows a screen made of a title bar, up to three command views, two buttons and a busy indicator,
 * which is drawn in place of the left button and the middle view while flipImage.isDone() is true.
 * fill stores a ViewState. It then calls onHidden, which builds the title and the views from the
 * state's left, middle and right commands, and buildContent, which positions them. onFocusChanged2
 * drops the views so that the next build starts fresh. Key presses, releases and a third phase
 * reach handleKey through encode, clamp and decode; handleKey forwards a select key to the
 * matching view and lets dispatchPart fire the command part. Touch events are mapped onto the same
 * key codes by hit-testing the views.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenView extends AnchoredWidget implements Callback, ObjectSink {
    // ---- Layout & State ----
    protected ViewState state; // current view state
    // Top, middle, bottom views & left/right buttons - all can be null
    private Layout titleView;
    private View topView, middleView, bottomView;
    private Drawable leftButton, rightButton;
    /**
     * Horizontal positions computed by buildContent; draw uses them with a vertical offset of a
     * quarter of the widget height.
     */
    private int leftButtonX, rightButtonX;

    // Busy indicator
    private FlipImage flipImage;
    /**
     * Null whenever createLayout returned null, so a non-null adapter implies a non-null
     * flipImage, which draw relies on.
     */
    private LayoutAdapter flipAdapter;

    // ---- Control flags ----
    private int busyDepth = 0; // busy counter
    private boolean built; // true after the subviews were created
    protected static ScreenView current;
    private Part focusedPart = null; // part that received the last key press

    /**
     * createLayout runs from this constructor, so a subclass override executes before the
     * subclass's own field initialisers.
     */
    protected ScreenView() {
        flipImage = this.createLayout(); // may be null
        if (flipImage != null)
            flipAdapter = new LayoutAdapter(flipImage); // create adapter
        state = new ViewState(); // default state
    }

    // === Abstract hooks to be implemented by subclass ===
    public abstract FlipImage createLayout(); // returns the busy indicator or null
    public abstract Drawable createContent(); // creates title bar/content
    /**
     * Creates the top, middle and bottom views from the left layout,
     * the middle part and the right layout; any of them may be null.
     */
    public abstract View[] buildViews(Layout topLayout, Part centerLayout, Layout bottomLayout);
    public abstract Drawable createButton(int type); // 0=left,1=right
    public abstract Action createAction(); // shown when a part without parent fires in state 18

    /**
     * Calls nest, and each one needs a matching popBusy. Before the views are built only the count
     * rises; onHidden starts the animation later if the count is still above zero.
     */
    public final void pushBusy() {
        busyDepth++;
        if (!this.built)
            return;

        if (this.flipImage != null) {
            this.flipImage.update();
        }
    }

    public final void popBusy() {
        busyDepth--;
        // Clamps at zero so that an extra popBusy cannot leave the count negative: depth 0 becomes
        // -1 and then 0.
        busyDepth = Math.max(busyDepth, 0);

        // The indicator is reset only once the last nested busy call has ended.
        if (this.flipImage != null && this.flipImage.isDone() && busyDepth == 0)
            this.flipImage.reset();

        BaseMidlet.displayCanvas.requestRepaint();
    }

    /**
     * Clears built, so pushBusy stops animating until onHidden rebuilds the views; titleView is
     * kept.
     */
    protected final void onFocusChanged2(boolean focus) {
        if (flipImage != null && flipImage.isDone())
            flipImage.reset();
        built = false;
        topView = null;
        bottomView = null;
        middleView = null;
        leftButton = null;
        rightButton = null;
    }

    public final View getFocusedView() {
        return middleView;
    }

    protected final void onHidden() {

        // Reset animation 
        if (flipImage != null && flipImage.isDone())
            flipImage.reset();

        // The title is resized to the full display width and keeps its own height, and the widget
        // copies its bounds from it, so the widget's size follows the title bar.
        Drawable title = createContent();
        Drawable titleCopy = title.resized(BaseMidlet.displayCanvas.getWidth(), title.getHeight2());
        titleView = new LayoutAdapter(titleCopy);
        copyBoundsFrom(titleView);


        // --- Create views ---
        if (state != null) {
            // Read optional layouts & center view
            Layout left = state.leftCommand != null ? (Layout) state.leftCommand.getFirst() : null;
            Part center = state.middleCommand != null ? state.middleCommand : null;
            Layout right = state.rightCommand != null ? (Layout) state.rightCommand.getFirst() : null;
            // The left and right layouts are the first element of their command, cast to Layout.
            // buildViews must return at least three entries, any of which may be null.
            View[] views = buildViews(left, center, right);
            topView = views[0];
            middleView = views[1];
            bottomView = views[2];
            leftButton = createButton(0);
            // The right button exists only together with a middle view; draw relies on this when
            // it draws rightButton under the middleView check.
            if (middleView != null)
                rightButton = createButton(1);
        }

        built = true;
        // Busy requests made while the views were unbuilt take effect here.
        if (busyDepth > 0) {
            // If in busy state, kick animation
            if (flipImage != null)
                flipImage.update();
        }
    }

    // --- Draw ---
    public final void draw(Graphics g) {
        if (state == null)
            return;

        if (state.enabled) {
            if (titleView != null)
                titleView.draw(g);
            if (topView != null)
                topView.draw(g);
            if (bottomView != null)
                bottomView.draw(g);

            // The active busy indicator replaces the left button and the middle view, while the
            // right button is still drawn.
            if (flipAdapter != null && flipImage.isDone())
                flipAdapter.draw(g);
            else {
                // A height of 40 gives a button offset of 40 >> 2 = 10 below the widget's top.
                if (leftButton != null)
                    leftButton.draw(leftButtonX, this.getIndex() + (this.height >> 2), g);
                if (middleView != null)
                    middleView.draw(g);
            }

            if (middleView != null)
                rightButton.draw(rightButtonX, this.getIndex() + (this.height >> 2), g);
        }
    }

    // --- Fill State ---
    public final void fill(State state) {
        // onHidden must run before buildContent because it creates titleView, which buildContent
        // dereferences.
        this.state = (ViewState) state;
        onHidden(); // create views

        buildContent(); // layout them
    }

    protected final void buildContent() {
        titleView.setCapacity(this.getDepth());
        titleView.remove(this.getIndex());

        if (topView != null) {
            Positioned b = (Positioned) topView;
            BoundsUtil.centerVerticallyIn(b, this);
            b.setCapacity(0);
        }

        // The left button follows the top view's right edge. Without a top view it ends at the
        // bottom view's left edge, and with neither view leftButtonX keeps its last value.
        if (leftButton != null) {
            if (topView != null)
                leftButtonX = topView.getDepth() + topView.getWidth2();
            else if (bottomView != null)
                leftButtonX = bottomView.getDepth() - leftButton.getWidth2();
        }

        // Runs only when both buttons exist; otherwise rightButtonX keeps its last value.
        if (middleView != null && leftButton != null && rightButton != null) {
            BoundsUtil.centerVerticallyIn(middleView, this);
            middleView.setCapacity(leftButtonX + leftButton.getWidth2());
            rightButtonX = middleView.getDepth() + middleView.getWidth2();
        }

        if (bottomView != null) {
            Positioned b = (Positioned) bottomView;
            BoundsUtil.centerVerticallyIn(b, this);
            b.setCapacity(this.getWidth2() - b.getWidth2()); // align to the right edge
        }

        // The offset is half the spare space: a width of 240 and an indicator of 40 give (240 -
        // 40) >> 1 = 100. The inner grouping holds because >> binds more loosely than + and -.
        if (flipAdapter != null) {
            flipAdapter.setCapacity(this.getDepth() + (this.getWidth2() - flipAdapter.getWidth2()
                    >> 1));
            flipAdapter.remove(this.getIndex() + (this.getHeight2() - flipAdapter.getHeight2()
                    >> 1));
        }
    }

    /**
     * The argument must be a Part with a non-null parent, or the cast or the call fails.
     */
    public final void accept(Object argument) {
        Part border = (Part) argument;
        Callback arc = border.getParent();
        arc.setFlag(border, (byte) 2);
    }

    public final State createRecorder() {
        return state;
    }

    // --- Input ---
    public final int encode(int key) {
        // Returns 0 without handling the key when there is no state or it is disabled.
        if (this.state != null && this.state.isEnabled()) {
            // -32665 counts as a press of -7, which is how pointerPressed triggers the bottom
            // view.
            if (key == -32665)
                return handleKey(-7, (byte) 1);

            // With a back-priority right command, -32666 becomes a full -7 press followed by a
            // release, and the release result is returned.
            if (key == -32666 && state.rightCommand != null)
                if (state.rightCommand.getPriority() == Part.PRIORITY_BACK) {
                    handleKey(-7, (byte) 1);
                    return handleKey(-7, (byte) 2);
                }

            // Every other key, including -32666 when the right command is not a back command, is
            // handled as a press.
            if (key == -32666 && key != -32666)
                return 0;
            else
                return handleKey(key, (byte) 1);
        }

        return 0;
    }

    /**
     * Release phase (flag 2); decode sends flag 4. Both return 0 when there is no enabled state.
     */
    public final int clamp(int key) {
        if (state != null && state.isEnabled())
            return handleKey(key, (byte) 2);

        return 0;
    }

    public final int decode(int key) {
        if (state != null && state.isEnabled())
            return handleKey(key, (byte) 4);

        return 0;
    }

    /**
     * Keys -7, -6 and -5 map to the bottom, top and middle views and to the right, left and middle
     * commands, and each view always receives -5 in the same phase. Returns 3 when a view took the
     * key, 1 for -7 or -6 with no view, and otherwise 0.
     */
    private int handleKey(int key, byte flag) {
        if (key == -7 && bottomView != null) {
            if (flag == 1)
                (bottomView).encode(-5);
            else if (flag == 2)
                (bottomView).clamp(-5);
            else if (flag == 4)
                (bottomView).decode(-5);

            dispatchPart(state.rightCommand, flag);

            return 3;
        }

        if (key == -6 && topView != null) {
            if (flag == 1)
                (topView).encode(-5);
            else if (flag == 2)
                (topView).clamp(-5);
            else if (flag == 4)
                (topView).decode(-5);

            dispatchPart(state.leftCommand, flag);

            return 3;
        }

        if (key == -5 && middleView != null) {
            // A disabled middle view is reported as unhandled, and no command is dispatched.
            if (middleView.isDisabled())
                return 0;

            if (flag == 1)
                middleView.encode(-5);
            else if (flag == 2)
                middleView.clamp(-5);
            else if (flag == 4)
                middleView.decode(-5);

            dispatchPart(state.middleCommand, flag);

            return 3;
        }


        if (key == -7 || key == -6)
            return 1;

        return 0;
    }

    /**
     * A press records the part. A later release or flag-4 event fires only if it comes for that
     * same part, so pressing one command and releasing another fires nothing and clears
     * focusedPart.
     */
    private void dispatchPart(Part part, byte flag) {
        if (flag == 1)
            focusedPart = part;
        if (part == focusedPart) {
            if (part.hasFlag(flag)) {
                // In state 18 a part without a parent does not fire: state.toArray() runs, and the
                // screen from createAction is pushed instead.
                if (state.getState() == 18 && focusedPart.getParent() == null) {
                    state.toArray();
                    Action ba = createAction();
                    BaseMidlet.displayCanvas.pushScreen(ba);
                    return;
                }

                focusedPart.fire(flag);
            }
        } else
            focusedPart = null;
    }

    // --- Touch ---
    private Handle lastTouched; // remember what was last pressed

    /**
     * Views are hit-tested in the order bottom, top, middle; the first hit wins and is remembered
     * for dragging. A bottom hit goes through -32665, so it acts as a press of -7.
     */
    public final int pointerPressed(int x, int y) {
        lastTouched = null;
        if (this.state != null && this.state.isEnabled()) {
            if (BoundsUtil.containsPoint(bottomView, x, y)) {
                lastTouched = bottomView;
                return encode(-32665);
            }

            if (BoundsUtil.containsPoint(topView, x, y)) {
                lastTouched = topView;
                return encode(-6);
            }

            if (BoundsUtil.containsPoint(middleView, x, y)) {
                lastTouched = middleView;
                return encode(-5);
            }

            return super.pointerPressed(x, y);
        }

        return 0;
    }

    /**
     * The first three checks unpress any pressed view the pointer has left. The last three
     * re-press only the view hit in pointerPressed when the pointer returns into it. Each change
     * returns 3.
     */
    public final int pointerDragged(int x, int y) {
        // check bottom
        if (bottomView != null && bottomView.isPressed() && !BoundsUtil.containsPoint(bottomView, x, y)) {
            (bottomView).setPressed(false);
            return 3;
        }
        // check top
        if (topView != null && topView.isPressed() && !BoundsUtil.containsPoint(topView, x, y)) {
            (topView).setPressed(false);
            return 3;
        }
        // check middle
        if (middleView != null && middleView.isPressed() && !BoundsUtil.containsPoint(middleView, x, y)) {
            (middleView).setPressed(false);
            return 3;
        }
        // check bottom again
        if (lastTouched == bottomView && bottomView != null && !bottomView.isPressed() && BoundsUtil.containsPoint(bottomView, x, y)) {
            (bottomView).setPressed(true);
            return 3;
        }
        // check top again
        if (lastTouched == topView && topView != null && !topView.isPressed() && BoundsUtil.containsPoint(topView, x, y)) {
            (topView).setPressed(true);
            return 3;
        }
        // check middle again
        if (lastTouched == middleView && middleView != null && !middleView.isPressed() && BoundsUtil.containsPoint(middleView, x, y)) {
            (middleView).setPressed(true);
            return 3;
        }
        return super.pointerDragged(x, y);
    }

    /**
     * A release over a view sends that view's key in the release phase. dispatchPart fires only if
     * the same command was pressed, so a drag that ends on another view fires nothing.
     */
    public final int pointerReleased(int x, int y) {
        lastTouched = null;
        if (BoundsUtil.containsPoint(bottomView, x, y))
            return clamp(-7);

        if (BoundsUtil.containsPoint(topView, x, y))
            return clamp(-6);
        if (BoundsUtil.containsPoint(middleView, x, y))
            return clamp(-5);
        return super.pointerReleased(x, y);
    }
}
