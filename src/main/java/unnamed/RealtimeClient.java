/*
 * Keeps one realtime publish/subscribe session open for the messaging UI and routes the payloads
 * that pass through it. connect() opens a ChannelConnection, announces the foreground state,
 * subscribes to six topics and retries with a growing delay until it is connected. The volatile
 * state byte is shared by connect(), disconnect(), restart() and publish(), and publish() sends
 * only while state is 2. Outgoing typing, send and receipt payloads are built as JSON and go out
 * through publish(). putProperty(topic, payload) dispatches each payload by its topic to a
 * BoundsUtil parser, then updates LibraryModel, the open ConversationScreen, RequestTracker or the
 * sound player, and queues follow-up work on the display canvas.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Singleton reached through getInstance(). The constructor adds each new instance to
 * Lifecycle.registry, so an instance built after clearInstance() is registered as well.
 */
public final class RealtimeClient extends AppConfig2 implements Lifecycle, Callback {

    private static RealtimeClient instance;

    // 0 = disconnected, 1 = connecting, 2 = connected, 3 = last attempt failed
    private volatile byte state = 0;

    /**
     * Created lazily by connect() and set to null by disconnect(), so the next connect() builds a
     * fresh one.
     */
    private ChannelConnection connection;

    /**
     * Base retry step in milliseconds. Each back-off sleep is this value times backoffLevel.
     */
    private long reconnectDelayMs = 10000L;

    /**
     * Counts consecutive failed attempts within 0..4 and is reset to 0 once a connection succeeds.
     */
    private int backoffLevel = 0;

    /**
     * Read and written here only through the static isSyncing and setSyncing accessors below.
     */
    private boolean syncing;

    /**
     * Read and written here only through the static attempt accessors below.
     */
    private int attemptCount;

    /**
     * Lets the very first connect() skip the "connecting" status update. Later reconnects do show
     * it.
     */
    private boolean firstStart = true;

    /**
     * Thread id from the last typing=true notice, kept so that the matching stop notice goes to
     * the same thread. It is null when no start notice is outstanding.
     */
    private String typingThreadId;

    private RealtimeClient() {
        Lifecycle.registry.add(this);
    }

    /**
     * Drops only the static reference. It does not remove the object from Lifecycle.registry or
     * close its connection.
     */
    public void clearInstance() {
        instance = null;
    }

    public static RealtimeClient getInstance() {
        if (instance == null) {
            instance = new RealtimeClient();
        }
        return instance;
    }

    /**
     * Blocks the caller until it is connected, or until disconnect() sets state to 0 between
     * attempts. It returns at once while a session is up, in progress, or marked failed.
     */
    public void connect() {
        if (state == 2 || state == 1 || state == 3) {
            return;
        }

        state = 1;
        // The "connecting" status is shown only on reconnects, not on the first start.
        if (firstStart) {
            firstStart = false;
        } else {
            ListScreenBase.setState((byte) 1);
        }
        if (connection == null) {
            connection = new ChannelConnection(this);
        }
        // Each pass re-checks state, so if disconnect() sets 0 during a back-off sleep the loop
        // ends before another open().
        do {
            try {
                if (state == 0) {
                    break;
                }
                state = 1;

                connection.open();

                // Sent before subscribing. The values are strings because toJson quotes every
                // value.
                final Hashtable stateParams = new Hashtable();
                stateParams.put("foreground", "true");
                stateParams.put("foreground_device", "true");
                stateParams.put("keepalive_timeout", "60");
                connection.send("/foreground_state", 0, toJson(stateParams).getBytes("UTF-8"));
                final String[] topics = new String[] {
                    "/orca_message_notifications",
                    "/orca_typing_notifications",
                    "/orca_presence",
                    "/mercury",
                    "/action_id_notification",
                    "/messaging_events"
                };
                connection.subscribe(topics);

                // A success clears the back-off, so the next failure starts again at the smallest
                // delay.
                backoffLevel = 0;

                ListScreenBase.setState((byte) 2);
                state = 2;
            } catch (Exception e) {
                // Leaving state 1 here also releases disconnect(), which waits while an attempt is
                // running.
                state = 3;
                // The retry delay grows with each failure and wraps around after four attempts.
                backoffLevel++;
                if (backoffLevel > 4) {
                    backoffLevel = 0;
                }
                ListScreenBase.setState((byte) 0);
                try {
                    // With the 10000 ms base, failures sleep 10, 20, 30 and 40 s. The fifth
                    // failure wraps the level to 0 and retries with no delay, and the cycle then
                    // starts again at 10 s.
                    long delay = reconnectDelayMs * backoffLevel;
                    Thread.sleep(delay);
                } catch (InterruptedException e2) {
                }
            }
        } while (state != 2);
    }

    /**
     * Once any running attempt has left state 1, sets state 0 so the connect() loop stops, then
     * closes the session and the connection. Each close has its own try, so a failure in
     * closeSession() does not skip close(). A null connection only throws inside these tries.
     */
    public void disconnect() {
        try {
            // Wait for a running connection attempt to finish.
            while (state == 1) {
            }
            state = 0;
            connection.closeSession();
        } catch (Exception e) {
        }
        try {
            connection.close();
        } catch (Exception ignored) {
        }
        connection = null;
    }

    /**
     * True only in state 2, not while connecting and not after a failed attempt.
     */
    public boolean isConnected() {
        if (state == 2) {
            return true;
        }
        return false;
    }

    /**
     * The 0 is not used when stopping, because the stop notice is addressed to the thread stored
     * by the last start.
     */
    public void stopTyping() {
        sendTypingState(false, 0L);
    }

    /**
     * Does no network work itself. It queues a ReadReceiptTask on the display canvas and asks for
     * a repaint. A null thread is ignored.
     */
    public void markThreadRead(Conversation thread) {
        if (thread == null) {
            return;
        }
        final ReadReceiptTask task = new ReadReceiptTask(this, thread);
        final DisplayCanvas canvas = BaseMidlet.displayCanvas;
        canvas.postRunnable(task);
        canvas.requestRepaint();
    }

    /**
     * A stop is sent only if a start came first, so repeated stops after the first do nothing.
     * Example: (true, 42) stores "42" and publishes to=42, state=1. A later (false, 0) publishes
     * to=42, state=0 and clears the stored id. The id is updated even when publish() sends nothing
     * because the session is down, and all errors are swallowed.
     */
    public void sendTypingState(boolean isTyping, long threadId) {
        if (isTyping || typingThreadId != null) {
            try {
                final JsonObject payload = new JsonObject();
                payload.put("type", "typ");
                if (isTyping) {
                    typingThreadId = String.valueOf(threadId);
                }
                payload.put("to", typingThreadId);
                payload.put("state", new Integer(isTyping ? 1 : 0));
                if (!isTyping) {
                    typingThreadId = null;
                }
                publish("/typing", 0, payload.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Publishes at QoS 1 with localId as msgid. If building or publishing throws, RequestTracker
     * is told at once that localId failed. When not connected, publish() neither sends nor throws,
     * so no failure is reported in that case.
     */
    public void sendMessage(Conversation thread, MessageModel message, long localId) {
        try {
            final Hashtable fields = new Hashtable();
            fields.put("to", thread.getDisplayTitle(false));
            fields.put("body", message.getPayloadText());
            fields.put("msgid", String.valueOf(localId));
            String json = toJson(fields);
            publish("/send_message2", 1, json);
        } catch (Exception e) {
            final RequestTracker tracker = RequestTracker.getInstance();
            tracker.onResult(localId, false, null);
        }
    }

    /**
     * Drops the payload without notice unless state is 2. UTF-8 is tried first, with the platform
     * default encoding as a fallback. Exceptions from the connection reach the caller.
     */
    public void publish(String topic, int qos, String payload) throws MqttException {
        if (state == 2) {
            byte[] bytes;
            try {
                bytes = payload.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = payload.getBytes();
            }
            connection.send(topic, qos, bytes);
        }
    }

    /**
     * Builds a flat JSON object whose values are all strings, in Hashtable enumeration order. Each
     * pair is appended with a trailing comma, and the last comma is cut before the closing brace.
     * Example: one entry a=1 gives {"a":"1"}. An empty table yields an empty string, not {}, and a
     * non-String key or value throws ClassCastException.
     */
    private static String toJson(Hashtable values) {
        String json = "";
        if (values.size() == 0) {
            return json;
        }
        json = "{";
        final Enumeration keys = values.keys();
        while (keys.hasMoreElements()) {
            final String key = (String) keys.nextElement();
            final String value = (String) values.get(key);
            json = json + "\"" + escapeJson(key) + "\":\"" + escapeJson(value) + "\",";
        }
        final int end = json.length() - 1;
        json = json.substring(0, end);
        json = json + "}";
        return json;
    }

    private static String escapeJson(String text) {
        if (text == null) {
            return "null";
        }
        final StringBuffer sb = new StringBuffer(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        final String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        // Left-pads the hex digits with zeros to four, e.g. "1f" becomes "001f".
                        for (int p = hex.length(); p < 4; p++) {
                            sb.append('0');
                        }
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Closes the connection without closeSession() and sets state 0 so that connect() does not
     * return early. It calls RequestTracker.flushAll() and then reconnects, blocking the same way
     * connect() does. It needs a connection to exist, meaning connect() has run and disconnect()
     * has not run since.
     */
    public void restart() {
        ListScreenBase.setState((byte) 0);
        connection.close();
        state = 0;
        final RequestTracker tracker = RequestTracker.getInstance();
        tracker.flushAll();
        connect();
    }

    /**
     * Looks up the thread by id, falling back to findItemContaining. If none is found, it queues a
     * ThreadFetchTask and stops there. Otherwise it updates the library, plays a sound when the
     * item is not valid, sets the item's archived flag according to which screen is showing, and
     * queues a thread-list refresh.
     */
    private void handleIncomingMessage(IncomingMessage incoming, boolean isGroupEvent) {
        final MessageModel msg = (MessageModel) incoming.message;
        AnalyticsManager.getInstance().recordNamedEvent(incoming.threadId, msg.hasStickerAttachment(), msg.hasPhotoAttachment());
        final LibraryModel library = LibraryModel.getInstance();
        Conversation shelfItem = library.findItem(incoming.threadId);
        if (shelfItem == null) {
            shelfItem = library.findItemContaining(incoming.threadId);
        }
        if (shelfItem == null) {
            final ThreadFetchTask request = new ThreadFetchTask(this, incoming);
            final DisplayCanvas canvas = BaseMidlet.displayCanvas;
            canvas.postRunnable(request);
            canvas.requestRepaint();
            return;
        }
        // Replaces the incoming id with the stored item's title, so the screen-title comparisons
        // below and the library update use the same key.
        incoming.threadId = shelfItem.getTitle();
        library.updateItem(incoming.threadId, msg, incoming.body, incoming.sender, !isGroupEvent, incoming.timestamp);
        if (!shelfItem.isValid()) {
            if (((MessageModel) incoming.message).getAttachments().size() != 0) {
                final MediaObjectModel firstAttachment = (MediaObjectModel) ((MessageModel) incoming.message).getAttachments().get(0);
                if (firstAttachment.isSticker()) {
                    final String stickerId = ((MediaObjectModel) ((MessageModel) incoming.message).getAttachments().get(0)).getMediaUrl();
                    // A sticker whose media URL equals this fixed id plays the like sound. Other
                    // stickers play the sticker sound, and everything else plays the plain message
                    // sound.
                    if (stickerId != null && stickerId.equals("227878347358915")) {
                        SoundPlayer.getInstance().playIncomingLike();
                    } else {
                        SoundPlayer.getInstance().playStickerIncoming();
                    }
                } else {
                    SoundPlayer.getInstance().playIncomingMessage();
                }
            } else {
                SoundPlayer.getInstance().playIncomingMessage();
            }
        }
        // Library list open: the flag is set to true. Conversation on this thread open: the flag
        // is set to false, the message is appended and the typing indicator is cleared. Another
        // conversation open: the flag is set to true and the message goes to
        // ListScreenBase.submit.
        final Container currentScreen = BoundsUtil.getCurrentScreen();
        if (currentScreen != null) {
            if (currentScreen instanceof LibraryForm) {
                shelfItem.setArchived(true);
            } else if (currentScreen instanceof ConversationScreen) {
                final ConversationScreen screen = (ConversationScreen) currentScreen;
                final String title = screen.getThread().getTitle();
                if (title.equals(incoming.threadId)) {
                    shelfItem.setArchived(false);
                    screen.appendMessage(msg);
                    screen.setTypingState(false);
                } else {
                    shelfItem.setArchived(true);
                    ListScreenBase.submit(incoming);
                }
            } else {
                // For any other screen, it searches for a screen of the class loaded by name and
                // cached in ivClass. If there is none, it sets the flag and queues the refresh,
                // then returns before the fireClick at the end.
                final Node forum = (Node) BoundsUtil.findScreen(ivClass == null ? (ivClass = RealtimeClient.loadClass2("unnamed.iv")) : ivClass);
                if (forum == null) {
                    shelfItem.setArchived(true);
                    fireClick();
                    return;
                } else {
                    final ConversationScreen screen = (ConversationScreen) ((iv) forum).currentStep();
                    final String title = screen.getThread().getTitle();
                    if (title.equals(incoming.threadId)) {
                        shelfItem.setArchived(false);
                        screen.appendMessage(msg);
                    } else {
                        shelfItem.setArchived(true);
                        ListScreenBase.submit(incoming);
                    }
                }
            }
        }
        fireClick();
    }

    /**
     * Message and typing topics match by substring, and send_message_response also matches by
     * substring. The other topics must match exactly. Any exception from parsing or handling is
     * swallowed, so a bad payload is simply dropped.
     */
    public void putProperty(String topic, String payload) {
        try {
            if (topic.indexOf("orca_message_notifications") >= 0) {
                IncomingMessage incoming = BoundsUtil.parseIncomingMessage(payload);
                if (incoming == null) {
                    return;
                }
                // A parsed notification without a message is reported to RequestTracker as an
                // error for its sequence number.
                if (incoming.message == null) {
                    final RequestTracker tracker = RequestTracker.getInstance();
                    tracker.onError(incoming.sequence, incoming.threadId);
                    return;
                }
                // A message from someone else gets a delivery receipt and then full handling. A
                // message from the current user only updates the thread preview.
                if (!((MessageModel) incoming.message).isFromCurrentUser()) {
                    try {
                        JsonObject receipt = new JsonObject();
                        receipt.put("event", "delivery_receipt");
                        long selfId = SessionManager.getInstance().session.userLoggedInfo.getUserId();
                        receipt.put("from_fbid", selfId);
                        receipt.put("mid", ((MessageModel) incoming.message).getMessageId());
                        receipt.put("tid", incoming.threadId);
                        publish("/messaging_events", 0, receipt.toString());
                    } catch (Exception e) {
                    }
                    handleIncomingMessage(incoming, false);
                } else {
                    final LibraryModel library = LibraryModel.getInstance();
                    final String body = incoming.body;
                    final String threadId = incoming.threadId;
                    if (body != null && threadId != null) {
                        final Conversation thread = library.findItemContaining(threadId);
                        if (thread != null) {
                            thread.setPreview(body);
                        }
                    }
                }
                return;
            }
            if (topic.indexOf("orca_typing_notifications") >= 0) {
                final MessagingEvent typing = BoundsUtil.parseTypingEvent(payload);
                // The typing state is applied only when a flow screen exists, its thread is not
                // unread, and the typing user is one of its members.
                final Node flow = (Node) BoundsUtil.findScreen(ivClass == null ? (ivClass = RealtimeClient.loadClass2("unnamed.iv")) : ivClass);
                if (flow != null) {
                    final ConversationScreen screen = (ConversationScreen) ((iv) flow).currentStep();
                    final Conversation thread = screen.getThread();
                    if (thread.isUnread()) {
                        return;
                    }
                    final ObjectList members = thread.getMembers();
                    for (int i = 0; i < members.size(); i++) {
                        final UserModel person = (UserModel) members.get(i);
                        if (person.getUserId() == typing.userId) {
                            screen.setTypingState(typing.isTyping);
                            return;
                        }
                    }
                }
                return;
            } else if (topic.equals("/messaging_events")) {
                final MessagingEvent event = BoundsUtil.parseMessagingEvent(payload);
                if (event == null) {
                    return;
                }
                final LibraryModel library = LibraryModel.getInstance();
                Conversation shelfItem;
                // Without a thread id the event is applied by user through updateTime. With one,
                // updateRange uses both. If the returned item is the open conversation, that
                // conversation is marked seen.
                if (event.threadId == null) {
                    shelfItem = library.updateTime(event.userId, event.timestamp);
                } else {
                    shelfItem = library.updateRange(event.threadId, event.userId, event.timestamp);
                }
                if (shelfItem != null) {
                    final Node forum = (Node) BoundsUtil.findScreen(ivClass == null ? (ivClass = RealtimeClient.loadClass2("unnamed.iv")) : ivClass);
                    if (forum != null) {
                        final ConversationScreen screen = (ConversationScreen) ((iv) forum).currentStep();
                        final String title = screen.getThread().getTitle();
                        if (title.equals(shelfItem.getTitle())) {
                            screen.markSeen();
                        }
                    }
                }
                return;
            } else if (topic.equals("/orca_presence")) {
                final PresenceUpdate statuses = BoundsUtil.parsePresence(payload);
                if (statuses == null || statuses.userIds == null || statuses.userIds.size() == 0) {
                    return;
                }
                if (statuses.active) {
                    OnlineUsersCache.getInstance().storePending(statuses.userIds);
                } else {
                    OnlineUsersCache.getInstance().addUsers(statuses.userIds);
                }
                final Node forum = (Node) BoundsUtil.findScreen(ivClass == null ? (ivClass = RealtimeClient.loadClass2("unnamed.iv")) : ivClass);
                if (forum != null) {
                    final ConversationScreen screen = (ConversationScreen) ((iv) forum).currentStep();
                    final Conversation thread = screen.getThread();
                    if (thread.isUnread()) {
                        return;
                    }
                    // Only the first other member is compared, so in a group only that one user's
                    // presence reaches the screen.
                    final ObjectList other = thread.getOtherMembers();
                    final UserModel person = (UserModel) other.get(0);
                    final long id = person.getUserId();
                    for (int i = 0; i < statuses.userIds.size(); i++) {
                        final UserModel controller = (UserModel) statuses.userIds.get(i);
                        if (controller.getUserId() == id) {
                            screen.setPendingUser(controller);
                            return;
                        }
                    }
                }
                return;
            } else if (topic.equals("/mercury")) {
                final ParticipantChange change = BoundsUtil.parseParticipantChange(payload);
                if (change == null || change.message == null) {
                    return;
                }
                if (((MessageModel) change.message).isFromCurrentUser()) {
                    return;
                }
                // The item is looked up by id, then by the id prefixed with "t_". Each removed id
                // is parsed as a long and removes at most one matching member. A missing item or a
                // non-numeric id throws inside this try, which stops the remaining removals but
                // still lets the message be handled below.
                if (change.removedIds != null && change.removedIds.size() != 0) {
                    try {
                        Conversation shelfItem = LibraryModel.getInstance().findItem(change.threadId);
                        if (shelfItem == null) {
                            shelfItem = LibraryModel.getInstance().findItem("t_" + change.threadId);
                        }
                        for (int i = 0; i < change.removedIds.size(); i++) {
                            long uid = Long.parseLong((String) change.removedIds.get(i));
                            for (int j = 0; j < shelfItem.getMembers().size(); j++) {
                                if (((UserModel) shelfItem.getMembers().get(j)).getUserId() == uid) {
                                    shelfItem.getMembers().removeAt(j);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Passed as a group event, which changes the flag LibraryModel.updateItem
                // receives.
                handleIncomingMessage(change, true);
                return;
            } else if (topic.indexOf("send_message_response") >= 0) {
                final SendResponse response = BoundsUtil.parseSendResponse(payload);
                if (response != null) {
                    final RequestTracker tracker = RequestTracker.getInstance();
                    tracker.onResult(response.messageId, response.success, response.thread);
                }
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queues a RefreshThreadsTask on the display canvas and requests a repaint so that it runs.
     */
    private void fireClick() {
        final DisplayCanvas worker = BaseMidlet.displayCanvas;
        worker.postRunnable(new RefreshThreadsTask());
        worker.requestRepaint();
    }

    /**
     * Filled by loadClass2 the first time a flow-screen lookup needs it, then reused.
     */
    private static Class ivClass;

    static Class mrClass;

    static boolean isSyncing(RealtimeClient client) {
        return client.syncing;
    }

    static boolean setSyncing(RealtimeClient client, boolean flag) {
        return client.syncing = flag;
    }

    static int getAttemptCount(RealtimeClient client) {
        return client.attemptCount;
    }

    /**
     * Returns 0, the value just assigned.
     */
    static int resetAttempts(RealtimeClient client) {
        return client.attemptCount = 0;
    }

    /**
     * Post-increment, so it returns the count from before the increase.
     */
    static int incrementAttempts(RealtimeClient client) {
        return client.attemptCount++;
    }

    /**
     * Sets the same archived flag that handleIncomingMessage sets when the message's thread is not
     * on screen.
     */
    static void markRead(Conversation thread) {
        thread.setArchived(true);
    }

    static void scheduleRefresh(RealtimeClient client) {
        client.fireClick();
    }

    static void handleMessage(IncomingMessage message) {
        ListScreenBase.submit(message);
    }

    /**
     * Turns a missing class into NoClassDefFoundError. Because that is an Error, the
     * catch(Exception) in putProperty does not absorb it.
     */
    static Class loadClass2(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
