/*
 * Receives the conversation found by FetchThreadCallback. For a non-null result it marks the
 * conversation read, schedules a refresh and then passes the original incoming message to the
 * client. A null result does nothing.
 */
package unnamed;

final class FetchThreadHandler implements Callback {

    private final ThreadFetchTask task;

    FetchThreadHandler(ThreadFetchTask task) {
        this.task = task;
    }

    public void onResult(Object result) {
        if (result == null) {
            return;
        }
        final Conversation thread = (Conversation) result;
        RealtimeClient.markRead(thread);
        RealtimeClient.scheduleRefresh(ThreadFetchTask.getClient(task));
        RealtimeClient.handleMessage(ThreadFetchTask.getMessage(task));
    }
}
