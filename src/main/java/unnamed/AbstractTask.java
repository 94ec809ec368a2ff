/*
 * Turns a ListController into a task that subclasses fill in through execute, which runs from the
 * fireClick hook. start queues two callbacks bound to this task and the given model: a
 * TaskResultCallback and a ProgressCallback built with the value 1. The static helpers give those
 * callbacks access to protected state.
 */
package unnamed;

public abstract class AbstractTask extends ListController {

    protected abstract void execute();

    /** The first load has been delivered (Container2.init): execute is this class's name for that hook. */
    protected final void fireClick() {
        execute();
    }

    public final Callback getController() {
        return ActionBarLayout.getInstance();
    }

    public final String getPageKey() {
        return Localizer.getString((short) 5);
    }

    public final Callback getErrorHandler() {
        return AppConfig2.DEFAULT_HANDLER;
    }

    public final void start(ScreenBase model) {
        final ScreenBase dataController = model;
        enqueue(new TaskResultCallback(this, dataController), new ProgressCallback(this, dataController, 1));
    }

    /**
     * TaskResultCallback.onAction calls this, passing action id 1 and null data straight to step.
     */
    static Object invokeDefault(AbstractTask task) {
        return task.step((byte) 1, (Object) null);
    }

    static ItemSelector getHandler(AbstractTask task) {
        return task.list;
    }

    /**
     * Sets pendingIndex and returns the same value, so a caller can use the assignment inside an
     * expression.
     */
    static int setCounter(AbstractTask task, int counter) {
        task.pendingIndex = counter;
        return counter;
    }
}
