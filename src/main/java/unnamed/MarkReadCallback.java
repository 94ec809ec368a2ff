/*
 * Fallback action that builds a MarkReadRequest for the task's thread title and calls getMode on
 * it. It always returns null.
 */
package unnamed;

final class MarkReadCallback implements Callback {

    private final ReadReceiptTask task;

    MarkReadCallback(ReadReceiptTask task) {
        this.task = task;
    }

    public Object onAction(Object ctx) {
        final MarkReadRequest request = new MarkReadRequest(ReadReceiptTask.getThread(task).getTitle());
        request.getMode();
        return null;
    }
}
