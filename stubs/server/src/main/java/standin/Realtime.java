package standin;

import io.moquette.broker.Server;
import io.moquette.broker.SessionPush;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Messenger backend (not the real service): the realtime channel, an embedded Moquette MQTT broker
 * on 127.0.0.1. CONNECT with user name = user id (or the access token), password = access token (ChannelConnection
 * does so, client id = machine id). The server reads what the app publishes and pushes each account its own stream
 * on the shared topic names, in the shapes BoundsUtil.parse* read:
 * <pre>
 * /send_message2 {"to": thread id or other user's id, "body" (may hold backslash-u escapes), "msgid"}
 *   -> every participant's clients: /orca_message_notifications {"thread_id","message_id","timestamp","snippet",
 *      "snippet_sender","title" (unified_thread's for that viewer),"is_group","mute_until",
 *      "message":{unified_message row for that viewer},"attachments":[its message_previewable_attachment_src rows]},
 *      with "msgid" for the sender (the echo that acknowledges the send); then the sending client:
 *      /send_message_response {"msgid","succeeded":true,"message_id","thread_id"} or {"msgid","succeeded":false,
 *      "errno","errStr"}
 * /typing {"type":"typ","to","state"} -> /orca_typing_notifications {"type":"typ","from","state"[,"thread_id"]}
 * /mark_thread {"threadId","mark":"read","state","actionId"} -> other participants: /messaging_events
 *   {"event":"read_receipt","from_fbid","timestamp","action_id"[,"tid" for groups]}
 * /messaging_events (delivery receipts), /foreground_state -> logged only
 * connect, disconnect -> contacts: /orca_presence {"list_type":"inc","list":[{"u","p":2|0,"l":seconds}]};
 *   subscribing /orca_presence -> that client: "list_type":"full" for all its contacts
 * rename, picture, add people, leave (HTTP) -> participants: /mercury, the message payload of the log message
 *   plus "event","added_participants":[..],"removed_participants":[..]
 * </pre>
 * Messages sent over HTTP reach the participants the same way.
 */
final class Realtime implements Store.Listener {
	private static final Pattern U_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
	private final Store store;
	private final Server broker = new Server();
	private final Map<String, String> clients = new ConcurrentHashMap<>(); // client id -> user id
	private final Map<String, String> tokens = new ConcurrentHashMap<>(); // client id -> its session's access token
	private SessionPush push;

	Realtime(Store store) { this.store = store; }

	void start(String host, int port) throws Exception {
		Properties p = new Properties();
		p.setProperty("host", host);
		p.setProperty("port", String.valueOf(port));
		p.setProperty("websocket_port", "disabled");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		broker.startServer(new MemoryConfig(p), List.of(new Hook()), null,
				(clientId, user, password) -> session(user, password) != null, null);
		push = new SessionPush(broker);
		store.listener = this;
	}

	void stop() { broker.stopServer(); }

	private Store.Session session(String username, byte[] password) {
		Store.Session s = store.session(password == null ? null : new String(password, StandardCharsets.UTF_8));
		if (s == null) s = store.session(username);
		return s == null || (username != null && !username.isEmpty() && !username.equals(s.uid) && !username.equals(s.token)) ? null : s;
	}

	private void toClient(String client, String topic, int qos, JSONObject payload, boolean subscribedOnly) {
		System.out.printf("%tT mqtt %s <- %s %s%n", new Date(), client, topic, payload);
		push.send(client, topic, qos, payload.toString().getBytes(StandardCharsets.UTF_8), subscribedOnly);
	}

	private void toUser(String uid, String topic, int qos, JSONObject payload) {
		clients.forEach((c, u) -> { if (u.equals(uid)) toClient(c, topic, qos, payload, true); });
	}

	private boolean online(String uid) { return clients.containsValue(uid); }

	private JSONObject presence(String type, Collection<String> uids) {
		JSONArray list = new JSONArray();
		for (String u : uids)
			list.put(new JSONObject().put("u", u).put("p", online(u) ? 2 : 0).put("l", store.user(u).lastActive / 1000));
		return new JSONObject().put("list_type", type).put("list", list);
	}

	private void presenceChanged(String uid) {
		synchronized (store) { store.user(uid).lastActive = System.currentTimeMillis(); }
		JSONObject inc = presence("inc", List.of(uid));
		for (String c : store.contactsOf(uid)) toUser(c, "/orca_presence", 0, inc);
	}

	// --- store events

	/** The payload of /orca_message_notifications and /mercury: the message as the viewer's FQL would give it. */
	private JSONObject note(Store.Thread t, Store.Msg m, String viewer) {
		return new JSONObject().put("thread_id", t.id).put("message_id", m.id).put("timestamp", m.ts)
				.put("snippet", store.snippet(m)).put("snippet_sender", m.sender).put("title", store.title(t, viewer))
				.put("is_group", t.group).put("mute_until", t.mute.getOrDefault(viewer, 0L)).put("message", store.messageRow(m, viewer))
				.put("attachments", store.previews(m, viewer));
	}

	/** The user's clients whose sessions have ended are disconnected (and refused when they connect again). */
	@Override
	public void sessionsEnded(String uid) {
		boolean gone = false;
		for (String c : new ArrayList<>(clients.keySet()))
			if (uid.equals(clients.get(c)) && store.session(tokens.get(c)) == null) {
				clients.remove(c);
				tokens.remove(c);
				broker.disconnectClient(c);
				gone = true;
			}
		if (gone) presenceChanged(uid);
	}

	@Override
	public void message(Store.Thread t, Store.Msg m, String clientMsgId, String senderClient) {
		for (String u : new ArrayList<>(t.members)) {
			JSONObject n = note(t, m, u);
			if (u.equals(m.sender) && clientMsgId != null) n.put("msgid", clientMsgId);
			toUser(u, "/orca_message_notifications", 1, n);
		}
		if (senderClient != null)
			toClient(senderClient, "/send_message_response", 1, new JSONObject().put("msgid", clientMsgId)
					.put("succeeded", true).put("message_id", m.id).put("thread_id", t.id), false);
	}

	@Override
	public void threadChanged(Store.Thread t, Store.Msg log, List<String> added, List<String> removed) {
		Set<String> to = new LinkedHashSet<>(t.members);
		to.addAll(removed);
		for (String u : to)
			toUser(u, "/mercury", 1, note(t, log, u).put("event", "log:" + log.log)
					.put("added_participants", new JSONArray(added)).put("removed_participants", new JSONArray(removed)));
	}

	@Override
	public void read(Store.Thread t, String reader, long time, long actionId) {
		JSONObject e = new JSONObject().put("event", "read_receipt").put("from_fbid", reader).put("timestamp", time)
				.put("action_id", actionId);
		if (t.group) e.put("tid", t.id);
		for (String u : new ArrayList<>(t.members)) if (!u.equals(reader)) toUser(u, "/messaging_events", 0, e);
	}

	// --- what the app publishes

	private void published(String client, String uid, String topic, String payload) {
		System.out.printf("%tT mqtt %s(%s) -> %s %s%n", new Date(), client, uid, topic, payload);
		JSONObject j = new JSONObject(payload);
		switch (topic) {
			case "/send_message2" -> {
				String msgid = j.optString("msgid", null);
				Store.Thread t = store.target(uid, j.optString("to"));
				try {
					if (t == null) throw new ApiError(1545003, "Unknown recipient or conversation " + j.optString("to"), 400);
					store.send(uid, t, unescape(j.optString("body", "")), j.optString("sticker_id", null), null, msgid, client);
				} catch (ApiError e) {
					toClient(client, "/send_message_response", 1, new JSONObject().put("msgid", msgid).put("succeeded", false)
							.put("errno", e.code).put("errStr", e.getMessage()), false);
				}
			}
			case "/typing" -> {
				String to = j.optString("to");
				JSONObject e = new JSONObject().put("type", "typ").put("from", uid).put("state", j.optInt("state"));
				Store.Thread t = store.thread(to);
				if (t != null && store.isMember(t, uid)) {
					e.put("thread_id", t.id);
					for (String u : new ArrayList<>(t.members)) if (!u.equals(uid)) toUser(u, "/orca_typing_notifications", 0, e);
				} else if (store.contactsOf(uid).contains(to)) toUser(to, "/orca_typing_notifications", 0, e);
			}
			case "/mark_thread" -> {
				Store.Thread t = store.thread(j.optString("threadId"));
				if (t == null || !store.isMember(t, uid) || !"read".equals(j.optString("mark"))) return;
				if (j.optBoolean("state", true)) store.markRead(uid, t, j.optLong("actionId", 0));
				else store.setUnread(uid, t);
			}
			default -> { } // /messaging_events delivery receipts, /foreground_state: logged above
		}
	}

	static String unescape(String s) {
		Matcher m = U_ESCAPE.matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		return m.appendTail(b).toString();
	}

	private final class Hook extends AbstractInterceptHandler {
		@Override
		public String getID() { return "standin"; }

		@Override
		public void onSessionLoopError(Throwable error) { System.err.println("stand-in mqtt: " + error); }

		@Override
		public void onConnect(InterceptConnectMessage msg) {
			Store.Session s = session(msg.getUsername(), msg.getPassword());
			if (s == null) return;
			boolean first = !online(s.uid);
			clients.put(msg.getClientID(), s.uid);
			tokens.put(msg.getClientID(), s.token);
			if (first) presenceChanged(s.uid);
		}

		@Override
		public void onDisconnect(InterceptDisconnectMessage msg) { gone(msg.getClientID()); }

		@Override
		public void onConnectionLost(InterceptConnectionLostMessage msg) { gone(msg.getClientID()); }

		private void gone(String client) {
			tokens.remove(client);
			String uid = clients.remove(client);
			if (uid != null && !online(uid)) presenceChanged(uid);
		}

		@Override
		public void onSubscribe(InterceptSubscribeMessage msg) {
			String uid = clients.get(msg.getClientID());
			if (uid != null && msg.getTopicFilter().equals("/orca_presence"))
				toClient(msg.getClientID(), "/orca_presence", 0, presence("full", store.contactsOf(uid)), false);
		}

		@Override
		public void onPublish(InterceptPublishMessage msg) {
			try {
				String uid = clients.get(msg.getClientID());
				String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
				if (uid != null) published(msg.getClientID(), uid, msg.getTopicName(), payload);
			} catch (Exception e) {
				System.err.println("stand-in mqtt: bad publish on " + msg.getTopicName() + ": " + e);
			} finally {
				msg.getPayload().release();
			}
		}
	}
}
