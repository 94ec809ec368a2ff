/*
 * Background action that reloads the conversation shelf and returns the conversation whose id
 * matches the ThreadFetchTask's message thread, waiting 10 seconds between attempts. The client's
 * syncing flag makes a second call return at once while one is already running. Each exit path
 * clears the flag and resets the attempt counter.
 */
package unnamed;

final class FetchThreadCallback implements Callback {

    private final ThreadFetchTask task;

    FetchThreadCallback(ThreadFetchTask task) {
        this.task = task;
    }

    public Object onAction(Object ctx) {
        // Another fetch already holds the syncing flag, so this call returns null and does no
        // work.
        if (RealtimeClient.isSyncing(ThreadFetchTask.getClient(task))) {
            return null;
        }
        RealtimeClient.setSyncing(ThreadFetchTask.getClient(task), true);
        while (true) {
            try {
                // The first pass only waits; the thread list is reloaded from the second attempt on.
                if (RealtimeClient.getAttemptCount(ThreadFetchTask.getClient(task)) == 0) {
                    throw new Exception();
                }
                LibraryModel.getInstance().clearShelf();
                final Conversation thread = LibraryModel.getInstance().findItem(ThreadFetchTask.getMessage(task).threadId);
                RealtimeClient.setSyncing(ThreadFetchTask.getClient(task), false);
                RealtimeClient.resetAttempts(ThreadFetchTask.getClient(task));
                return thread;
            } catch (Exception e) {
                RealtimeClient.incrementAttempts(ThreadFetchTask.getClient(task));
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException ignored) {}
                // Starting from a count of 0, the first pass only waits, and the count becomes 1.
                // Each failed reload then adds one, so at the count of 3 the loop gives up and
                // returns null after at most two reloads. Clearing the syncing flag elsewhere also
                // stops the retries.
                if (RealtimeClient.isSyncing(ThreadFetchTask.getClient(task)) && RealtimeClient.getAttemptCount(ThreadFetchTask.getClient(task)) < 3) {
                    continue;
                }
                RealtimeClient.setSyncing(ThreadFetchTask.getClient(task), false);
                RealtimeClient.resetAttempts(ThreadFetchTask.getClient(task));
                return null;
            }
        }
    }
}
