package unnamed;

/**
 * A flow controller: a node that shows the screens of one flow (the thread list, a conversation,
 * a contact picker, ...) and loads their data in the background through step(action, argument).
 * Actions: 0 the first load when the flow starts, 1 a refresh, 2 the next (older) page, 3 the
 * previous page; each flow answers the ones it knows and returns null for the others.
 */
public abstract class Container2 extends ViewSwitcher {
    protected boolean restored;

    /** Creates or shows the first screen of the flow. */
    protected abstract void doWork();

    /** The screen of the flow that shows the loaded data. */
    public abstract ScreenBase currentStep();

    /** Loads or changes the flow's data; runs on a worker thread. */
    protected abstract Object step(byte action, Object argument);

    /** Runs when the first load has been delivered to the current screen. */
    protected void fireClick() {
    }

    protected void onStart() {
        doWork();
        init();
    }

    /**
     * The first load (action 0): its data goes to the current screen, then fireClick() runs. A flow whose screen
     * already holds its data answers null, and the screen shows what it holds (ConversationScreen.store(null)).
     */
    public final void init() {
        enqueue(new StepAction(this, (byte) 0), new Callback() {
            public final void onResult(Object result) {
                ScreenBase screen = currentStep();
                if (screen != null) {
                    screen.replaceData(result);
                }
                fireClick();
            }
        });
    }

    /** Refresh (action 1); mode 0 keeps the list position, 1 jumps to the last item. */
    public final void requestStep(final ScreenBase screen, final byte mode) {
        enqueue(new StepAction(this, (byte) 1), new Callback() {
            public final void onResult(Object result) {
                if (result != null) {
                    screen.updateAfterChange(result, mode);
                }
            }
        });
    }

    /** The next page (action 2), handed to the screen's applyChange with the list mode. */
    public final void runAfter(final ScreenBase screen, final byte mode) {
        enqueue(new StepAction(this, (byte) 2), new Callback() {
            public final void onResult(Object result) {
                if (result != null) {
                    screen.applyChange(result, mode);
                }
            }
        });
    }

    /** The previous page (action 3), handed to the screen's onItemAdded. */
    public final void runChained(final ScreenBase screen) {
        enqueue(new StepAction(this, (byte) 3), new Callback() {
            public final void onResult(Object result) {
                if (result != null) {
                    screen.onItemAdded(result);
                }
            }
        });
    }

    /**
     * Opens a sub-flow on top of this one. With single, a sub-flow of the same kind that is shown now
     * (another conversation) is replaced instead of stacked, so that back returns here.
     */
    public final void showScreen(Container2 flow, boolean single) {
        Entity current = getMainScreen();
        if (single && current != null && current.getClass() == flow.getClass()) {
            replaceScreen(flow);
        } else {
            pushScreen(flow);
        }
    }

    /** The background part of a step: runs step(action, null) of the flow. */
    static final class StepAction implements Callback {
        private final Container2 flow;
        private final byte action;

        StepAction(Container2 flow, byte action) {
            this.flow = flow;
            this.action = action;
        }

        public final Object onAction(Object argument) {
            return this.flow.step(this.action, null);
        }
    }
}
