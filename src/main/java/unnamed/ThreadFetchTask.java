/*
 * Runnable that pairs a client with an incoming message. It queues FetchThreadCallback to find the
 * message's thread in the background, and FetchThreadHandler to act on the result. The static
 * getters give those two classes access to the private fields.
 */
package unnamed;

final class ThreadFetchTask implements Runnable {

    private final RealtimeClient client;

    private final IncomingMessage message;

    ThreadFetchTask(RealtimeClient client, IncomingMessage message) {
        this.client = client;
        this.message = message;
    }

    public void run() {
        final FetchThreadCallback handler = new FetchThreadCallback(this);
        final FetchThreadHandler listener = new FetchThreadHandler(this);
        client.enqueueWithResult(handler, listener, null, null, true, true, (byte) 3);
    }

    static RealtimeClient getClient(ThreadFetchTask task) {
        return task.client;
    }

    static IncomingMessage getMessage(ThreadFetchTask task) {
        return task.message;
    }
}
