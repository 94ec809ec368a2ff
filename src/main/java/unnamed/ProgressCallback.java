/*
 * Callback that loads result data into a screen model, runs the owning task, shows the model, then
 * applies the stored level.
 */
package unnamed;

final class ProgressCallback implements Callback {

    private final int level;
    private final ScreenBase model;
    private final AbstractTask owner;

    ProgressCallback(AbstractTask owner2, ScreenBase model2, int level2) {
        owner = owner2;
        model = model2;
        level = level2;
    }

    public final void onResult(Object data) {
        // Replaced first, so the model already holds the new data when it is shown.
        model.replaceData(data);
        owner.execute();
        owner.show((Entity) model);
        AbstractTask.getHandler(owner).select(level);
        AbstractTask.setCounter(owner, level);
    }
}
