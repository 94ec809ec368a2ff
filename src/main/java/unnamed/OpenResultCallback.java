package unnamed;

final class OpenResultCallback implements Callback {
    private final OpenCallback owner;

    OpenResultCallback(OpenCallback owner) {

        this.owner = owner;
    }

    /**
     * A non-null result opens the conversation named by its label. A null result, bad JSON or an
     * unknown tid all end in updateParentChain.
     */
    public final void onResult(Object result) {
        if(result != null) {
            SyncScheduler.getInstance().suppressPrompt();
            String response = ((Callback)result).getChild().getLabel();
            SyncScheduler.getInstance().onForeground();

            try {
                ReaderScreen.openTid(OpenCallback.getOwner(this.owner), response);
            } catch (Exception e) {
                OpenCallback.getOwner(this.owner);
                ReaderScreen.updateParentChain();
            }
        } else {
            OpenCallback.getOwner(this.owner);
            ReaderScreen.updateParentChain();
        }

    }
}
