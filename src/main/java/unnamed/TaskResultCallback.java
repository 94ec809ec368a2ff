/*
 * Created by AbstractTask.start; whatever the event, onAction returns the owner's step result for
 * action 1 with null data.
 */
package unnamed;

final class TaskResultCallback implements Callback {

    private final ScreenBase model;
    private final AbstractTask owner;

    TaskResultCallback(AbstractTask owner2, ScreenBase model2) {
        owner = owner2;
        model = model2;
    }

    public final Object onAction(Object evt) {
        AbstractTask abstractTask = owner;
        ScreenBase dataController = model;
        return AbstractTask.invokeDefault(abstractTask);
    }
}
