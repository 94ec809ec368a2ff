/*
 * Marks a conversation as read, after first clearing its archived flag. Over a live connection it
 * publishes a mark_thread message. When there is no connection, or the thread has no positive
 * latest event, it dispatches MarkReadCallback through the client instead.
 */
package unnamed;

final class ReadReceiptTask implements Runnable {

    private final RealtimeClient client;

    private final Conversation thread;

    ReadReceiptTask(RealtimeClient client, Conversation thread) {
        this.thread = thread;
        this.client = client;
    }

    public void run() {
        thread.setArchived(false);
        // Publishing needs both a live connection and a positive latest event id, because that id
        // is sent as the actionId.
        if (client.isConnected() && thread.getLatestEvent() > 0L) {
            try {
                final JsonObject payload = new JsonObject();
                payload.put("threadId", thread.getTitle());
                payload.put("mark", "read");
                payload.put("state", Boolean.TRUE);
                payload.put("actionId", thread.getLatestEvent());
                client.publish("/mark_thread", 1, payload.toString());
            } catch (Exception e) {
            }
            // This return also runs when publishing threw, so a failed publish gets no HTTP
            // fallback.
            return;
        }

        // Without a live connection the thread is marked read over HTTP instead.
        final MarkReadCallback handler = new MarkReadCallback(this);
        client.dispatch(null, handler, null, null, null, null, null, true, (byte) 3, (byte) 0);
    }

    static Conversation getThread(ReadReceiptTask task) {
        return task.thread;
    }
}
