package unnamed;

final class OpenCallback implements Callback {
    private final ReaderScreen owner;

    OpenCallback(ReaderScreen owner) {

        this.owner = owner;
    }

    /**
     * When an invocation argument is waiting, a content request runs and OpenResultCallback
     * finishes the work. Otherwise the current form is updated with the result.
     */
    public final void onResult(Object result) {
        if(ContentRequestManager.invocationArgument != null) {
            OpenResultCallback resultCallback = new OpenResultCallback(this);
            ContentRequestManager.getInstance().start(true, this.owner, true, resultCallback);
        } else {
            SyncScheduler.getInstance().onUpdate();
            this.owner.currentStep().updateAfterChange(result, (byte) 0);
        }
    }

    /**
     * Accessor for OpenResultCallback, which holds only the OpenCallback.
     */
    static ReaderScreen getOwner(OpenCallback callback) {
        return callback.owner;
    }


}
