package unnamed;

final class TaskResultCallback implements Callback {

    private final DataController model;
    private final AbstractTask owner;

    TaskResultCallback(AbstractTask owner2, DataController model2) {
        owner = owner2;
        model = model2;
    }

    public final Object onAction(Object evt) {
        AbstractTask abstractTask = owner;
        DataController dataController = model;
        return AbstractTask.invokeDefault(abstractTask);
    }
}
