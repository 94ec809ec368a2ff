package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Messenger backend (not the real service): the data the server holds, loaded from seed.json,
 * the changes the API makes to it, and the rows of the FQL tables built from it for one viewer.
 * Everything is in memory and a restart goes back to the seed, but for the sessions given out and not ended, which
 * are kept in a file (sessionsFile), as the real service keeps them. All methods are synchronized on the store.
 */
final class Store {
	static final class User {
		String uid, name, first, email, password, phone, country, locale, color, approvalCode, searchByPhone;
		int timezone;
		boolean messenger = true, contactSync, approvalPending;
		final List<String> tray = new ArrayList<>();
		final Set<String> pushTokens = new LinkedHashSet<>();
		final Map<String, String> contacts = new LinkedHashMap<>(); // contact id -> uid it represents
		String phoneCode, pendingPhone, pendingCountry;
		long lastActive;
	}

	static final class Thread {
		String id, name = "", picHash = "";
		boolean group;
		long actionId, created;
		final List<String> members = new ArrayList<>();
		final Map<String, long[]> read = new HashMap<>(); // uid -> {time, action id}
		final Map<String, Long> mute = new HashMap<>(), clearedAt = new HashMap<>(); // uid -> mute expiry, deleted-before time
		final List<Msg> msgs = new ArrayList<>(), actions = new ArrayList<>();
	}

	static final class Msg {
		String id, thread, sender, body = "", sticker, log, pic;
		final List<String> photos = new ArrayList<>();
		final Set<String> deletedFor = new HashSet<>();
		long ts, actionId;
	}

	static final class Session { String token, uid, sessionKey, secret, machineId; }

	record Photo(byte[] data, int w, int h) { }

	record Pack(String id, String name, String artist, String color, int price, List<Sticker> stickers) { }

	record Sticker(String id, String shape, String color) { }

	/** What the realtime channel (Realtime) is told about changes. */
	interface Listener {
		void message(Thread t, Msg m, String clientMsgId, String senderClient);
		void threadChanged(Thread t, Msg log, List<String> added, List<String> removed);
		void read(Thread t, String reader, long time, long actionId);
		void sessionsEnded(String uid);
	}

	/** Columns of every FQL table (checked by the FQL evaluator). */
	static final Map<String, List<String>> SCHEMA = Map.of(
			"user", List.of("uid", "name", "first_name", "last_name", "email", "phones", "timezone", "locale",
					"is_messenger_user", "pic_square"),
			"friend", List.of("uid1", "uid2", "rank"),
			"messaging_favorite", List.of("uid", "favorite_id", "ordering"),
			"privacy_option", List.of("id", "description", "is_currently_selected", "user_id", "privacy_field", "value"),
			"square_profile_pic", List.of("id", "url", "size", "width", "height"),
			"unified_thread", List.of("thread_id", "action_id", "mute", "pic_hash", "snippet_sender", "admin_snippet",
					"senders", "is_named_conversation", "is_group_conversation", "title", "participants",
					"single_recipient", "snippet", "unread", "read_receipts", "timestamp", "name",
					"num_messages", "folder", "archived"),
			"unified_message", List.of("thread_id", "message_id", "action_id", "is_user_generated", "attachment_map",
					"body", "sender", "unread", "timestamp", "share_map", "tags", "log_message"),
			"message_previewable_attachment_src", List.of("message_id", "attachment_id", "src", "width", "height",
					"resize_mode"),
			"unified_thread_action", List.of("thread_id", "action_id", "timestamp", "body", "actor_id"));

	static final ThreadLocal<String> BASE = new ThreadLocal<>();
	static String defaultBase = "http://127.0.0.1:8080";

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, Map<String, Integer>> friends = new HashMap<>(); // uid -> friend -> rank
	final Map<String, List<String>> favorites = new HashMap<>();
	final Map<String, Thread> threads = new LinkedHashMap<>();
	final Map<String, Pack> packs = new LinkedHashMap<>();
	final Map<String, Sticker> stickers = new HashMap<>();
	final Map<String, Photo> photos = new HashMap<>();
	final Map<String, byte[]> pics = new HashMap<>(); // group pictures by hash
	Listener listener;
	String confirmationCode;
	private final Path sessionsFile;
	private long counter = 1000, lastTs;

	static String base() {
		String b = BASE.get();
		return b != null ? b : defaultBase;
	}

	/** The seed's data; the sessions are those kept in sessionsFile (null: none kept), once there is one. */
	Store(Path seedFile, Path sessionsFile) throws Exception {
		this.sessionsFile = sessionsFile;
		JSONObject seed = new JSONObject(Files.readString(seedFile));
		boolean kept = sessionsFile != null && Files.isRegularFile(sessionsFile);
		long start = System.currentTimeMillis();
		confirmationCode = seed.optString("phone_confirmation_code", "123456");
		for (Object o : seed.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			User u = new User();
			u.uid = j.getString("uid");
			u.name = j.getString("name");
			u.first = j.getString("first_name");
			u.email = j.getString("email");
			u.password = j.getString("password");
			u.phone = j.optString("phone", "");
			u.country = j.optString("country_code", "1");
			u.locale = j.optString("locale", "en_US");
			u.timezone = j.optInt("timezone");
			u.color = j.optString("color", "#888888");
			u.approvalCode = j.optString("approval_code", null);
			u.searchByPhone = j.optString("search_by_phone", "EVERYONE");
			u.messenger = j.optBoolean("is_messenger_user", true);
			u.lastActive = start - 3_600_000L;
			j.optJSONArray("tray", new JSONArray()).forEach(p -> u.tray.add((String) p));
			users.put(u.uid, u);
			if (j.has("token") && !kept) newSession(u, j.getString("token"));
		}
		if (kept) // the sessions of the server's last run, in place of the seed's
			for (Object o : new JSONArray(Files.readString(sessionsFile))) {
				JSONObject j = (JSONObject) o;
				Session s = new Session();
				s.token = j.getString("token");
				s.uid = j.getString("uid");
				s.sessionKey = j.getString("session_key");
				s.secret = j.getString("secret");
				s.machineId = j.getString("machine_id");
				if (users.containsKey(s.uid)) sessions.put(s.token, s);
			}
		for (Object o : seed.getJSONArray("friends")) {
			JSONArray f = (JSONArray) o;
			friends.computeIfAbsent(f.getString(0), k -> new LinkedHashMap<>()).put(f.getString(1), f.optInt(2, 1));
			friends.computeIfAbsent(f.getString(1), k -> new LinkedHashMap<>()).put(f.getString(0), f.optInt(2, 1));
		}
		JSONObject fav = seed.optJSONObject("favorites", new JSONObject());
		for (String k : fav.keySet())
			favorites.put(k, fav.getJSONArray(k).toList().stream().map(String::valueOf).collect(Collectors.toList()));
		for (Object o : seed.getJSONArray("sticker_packs")) {
			JSONObject j = (JSONObject) o;
			Pack p = new Pack(j.getString("id"), j.getString("name"), j.optString("artist"), j.optString("color", "#888888"),
					j.optInt("price"), new ArrayList<>());
			for (Object so : j.getJSONArray("stickers")) {
				JSONObject sj = (JSONObject) so;
				Sticker s = new Sticker(sj.getString("id"), sj.optString("shape", "circle"), sj.optString("color", p.color()));
				p.stickers().add(s);
				stickers.put(s.id(), s);
			}
			packs.put(p.id(), p);
		}
		List<Msg> all = new ArrayList<>();
		for (Object o : seed.getJSONArray("threads")) {
			JSONObject j = (JSONObject) o;
			Thread t = new Thread();
			t.id = j.getString("thread_id");
			t.name = j.optString("name", "");
			for (Object p : j.getJSONArray("participants")) t.members.add((String) p);
			t.group = t.members.size() > 2;
			if (j.has("pic")) t.picHash = addPic(Images.solid(j.getString("pic"), 200, 200));
			JSONObject mute = j.optJSONObject("mute", new JSONObject());
			for (String k : mute.keySet()) t.mute.put(k, mute.getLong(k));
			for (Object mo : j.getJSONArray("messages")) {
				JSONObject mj = (JSONObject) mo;
				Msg m = new Msg();
				m.thread = t.id;
				m.sender = mj.getString("from");
				m.ts = start - mj.getLong("min_ago") * 60_000L;
				m.body = mj.optString("text", "");
				m.sticker = mj.optString("sticker", null);
				m.log = mj.optString("log", null);
				if ("thread_image".equals(m.log)) m.pic = t.picHash;
				if (mj.has("photo")) m.photos.add(addPhoto(Images.solid(mj.getString("photo"), 320, 240)));
				for (Object c : mj.optJSONArray("photos", new JSONArray())) m.photos.add(addPhoto(Images.solid((String) c, 320, 240)));
				t.msgs.add(m);
				all.add(m);
			}
			for (Object ao : j.optJSONArray("actions", new JSONArray())) {
				JSONObject aj = (JSONObject) ao;
				Msg a = new Msg();
				a.thread = t.id;
				a.sender = t.members.get(0);
				a.body = aj.getString("body");
				a.ts = start - aj.getLong("min_ago") * 60_000L;
				t.actions.add(a);
				all.add(a);
			}
			t.created = t.msgs.isEmpty() ? start : t.msgs.get(0).ts - 60_000L;
			JSONObject read = j.optJSONObject("read", new JSONObject());
			for (String k : read.keySet()) t.read.put(k, new long[]{start - read.getLong(k) * 60_000L, 0});
			threads.put(t.id, t);
		}
		all.sort(Comparator.comparingLong(m -> m.ts));
		for (Msg m : all) { // ids and action ids in time order, as the service would have given them
			m.actionId = ++counter;
			m.id = "mid." + m.ts + ":" + Long.toHexString(counter);
			Thread t = threads.get(m.thread);
			t.actionId = Math.max(t.actionId, m.actionId);
		}
		for (Thread t : threads.values())
			for (long[] r : t.read.values()) r[1] = t.msgs.stream().filter(m -> m.ts <= r[0]).mapToLong(m -> m.actionId).max().orElse(0);
		lastTs = start;
	}

	// --- sessions and users

	synchronized Session newSession(User u, String token) {
		Session s = new Session();
		s.uid = u.uid;
		s.token = token != null ? token : "EAA" + UUID.randomUUID().toString().replace("-", "");
		s.sessionKey = "5." + Long.toHexString(System.nanoTime()) + "." + u.uid;
		s.secret = Long.toHexString(Double.doubleToLongBits(Math.random()));
		s.machineId = "m" + Integer.toHexString(s.token.hashCode()) + Long.toHexString(System.nanoTime() & 0xffffff);
		sessions.put(s.token, s);
		saveSessions();
		return s;
	}

	/** Writes the sessions to sessionsFile, for the server's next run. */
	private void saveSessions() {
		if (sessionsFile == null) return;
		JSONArray all = new JSONArray();
		for (Session s : sessions.values())
			all.put(new JSONObject().put("token", s.token).put("uid", s.uid).put("session_key", s.sessionKey)
					.put("secret", s.secret).put("machine_id", s.machineId));
		try {
			Files.writeString(sessionsFile, all.toString(1));
		} catch (java.io.IOException e) {
			System.err.println("stand-in: the sessions could not be kept in " + sessionsFile + ": " + e);
		}
	}

	synchronized Session session(String token) { return token == null ? null : sessions.get(token); }

	/** Ends one session: its token answers 190 from now on, its MQTT clients are disconnected. */
	void endSession(String token) {
		Session s;
		synchronized (this) {
			s = sessions.remove(token);
			saveSessions();
		}
		if (s != null && listener != null) listener.sessionsEnded(s.uid);
	}

	/** Ends every session of the user: its tokens answer 190 from now on, its phones' NIDs get no more pushes. */
	void endSessionsOf(String uid) {
		synchronized (this) {
			sessions.values().removeIf(s -> s.uid.equals(uid));
			users.get(uid).pushTokens.clear();
			saveSessions();
		}
		if (listener != null) listener.sessionsEnded(uid);
	}

	synchronized User user(String uid) { return uid == null ? null : users.get(uid); }

	/** The user whose email or phone number this is (phone compared on its last 9 digits). */
	synchronized User byLogin(String login) {
		String l = login == null ? "" : login.trim();
		String d = digits(l);
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(l)) return u;
			String p = digits(u.phone);
			if (d.length() >= 6 && p.length() >= 6 && tail(p).equals(tail(d))) return u;
		}
		return null;
	}

	static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

	private static String tail(String d) { return d.length() > 9 ? d.substring(d.length() - 9) : d; }

	synchronized boolean areFriends(String a, String b) { return friends.getOrDefault(a, Map.of()).containsKey(b); }

	/** Friends and people the user shares a conversation with. */
	synchronized Set<String> contactsOf(String uid) {
		Set<String> s = new LinkedHashSet<>(friends.getOrDefault(uid, Map.of()).keySet());
		for (Thread t : threads.values()) if (t.members.contains(uid)) s.addAll(t.members);
		s.remove(uid);
		return s;
	}

	// --- threads and messages

	synchronized Thread thread(String id) { return threads.get(id); }

	synchronized boolean isMember(Thread t, String uid) { return t != null && t.members.contains(uid); }

	/** The thread a send goes to: a thread id the viewer is in, or a user id (1:1 thread, created when new). */
	synchronized Thread target(String viewer, String to) {
		Thread t = threads.get(to);
		if (t != null) return t.members.contains(viewer) ? t : null;
		if (users.containsKey(to) && !to.equals(viewer)) return oneToOne(viewer, to);
		return null;
	}

	synchronized Thread oneToOne(String a, String b) {
		for (Thread t : threads.values())
			if (!t.group && t.members.contains(a) && t.members.contains(b) && t.members.size() == 2) return t;
		return newThread(List.of(a, b));
	}

	private Thread newThread(List<String> members) {
		Thread t = new Thread();
		t.id = "t_id." + (++counter);
		t.members.addAll(members);
		t.group = t.members.size() > 2;
		t.created = now();
		threads.put(t.id, t);
		return t;
	}

	private long now() {
		lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
		return lastTs;
	}

	private Msg append(Thread t, String sender, String body) {
		Msg m = new Msg();
		m.thread = t.id;
		m.sender = sender;
		m.body = body == null ? "" : body;
		m.ts = now();
		m.actionId = ++counter;
		m.id = "mid." + m.ts + ":" + Long.toHexString(counter);
		t.msgs.add(m);
		t.actionId = m.actionId;
		t.read.put(sender, new long[]{m.ts, m.actionId});
		User u = users.get(sender);
		if (u != null) u.lastActive = m.ts;
		return m;
	}

	/** Stores a message the viewer sends (text, sticker or photo) and tells the realtime channel. */
	Msg send(String viewer, Thread t, String text, String sticker, String photoId, String clientMsgId, String client) {
		Msg m;
		synchronized (this) {
			if (!isMember(t, viewer)) throw new ApiError(100, "You are not a participant of this conversation", 400);
			if (sticker != null && !stickers.containsKey(sticker)) throw new ApiError(100, "Unknown sticker " + sticker, 400);
			if (photoId != null && !photos.containsKey(photoId)) throw new ApiError(100, "Unknown photo " + photoId, 400);
			boolean empty = (text == null || text.trim().isEmpty()) && sticker == null && photoId == null;
			if (empty) throw new ApiError(100, "The message is empty", 400);
			m = append(t, viewer, text);
			m.sticker = sticker;
			if (photoId != null) m.photos.add(photoId);
		}
		if (listener != null) listener.message(t, m, clientMsgId, client);
		push(t, m);
		return m;
	}

	/** The analytics events the phones uploaded (logging_client_events), each with the uploader's uid. */
	final List<JSONObject> analytics = new ArrayList<>();

	/** The problems reported (me/bugs): the text and the phone's and app's details the app sends with it. */
	final List<JSONObject> bugs = new ArrayList<>();

	/** Every push notification sent to a phone, by its NID, and how many of them the phone has fetched. */
	final Map<String, List<JSONObject>> notifications = new HashMap<>();
	final Map<String, Integer> fetched = new HashMap<>();

	/** A notification of the message to each phone that the other members registered (user.registerPushCallback). */
	private synchronized void push(Thread t, Msg m) {
		for (String u : t.members) {
			if (u.equals(m.sender)) continue;
			for (String nid : users.get(u).pushTokens)
				notifications.computeIfAbsent(nid, k -> new ArrayList<>()).add(new JSONObject()
						.put("item_id", "n" + m.id.replaceAll("\\W", "")).put("from", m.sender).put("time", m.ts / 1000)
						.put("title", users.get(m.sender).name).put("text", snippet(m))
						.put("payload", new JSONObject().put("unified_tid", t.id).put("message_id", m.id)));
		}
		notifyAll();
	}

	/** An admin ("log") message about a change of the thread; tells the realtime channel. */
	private Msg logMessage(Thread t, String actor, String kind, String text, List<String> added, List<String> removed) {
		Msg m = append(t, actor, text);
		m.log = kind;
		if ("thread_image".equals(kind)) m.pic = t.picHash;
		if (listener != null) listener.threadChanged(t, m, added, removed);
		return m;
	}

	synchronized void rename(String viewer, Thread t, String name) {
		member(viewer, t);
		t.name = name == null ? "" : name.trim();
		String who = users.get(viewer).name;
		logMessage(t, viewer, "thread_name", t.name.isEmpty() ? who + " removed the conversation name."
				: who + " named the conversation: " + t.name + ".", List.of(), List.of());
	}

	synchronized void setImage(String viewer, Thread t, byte[] image) {
		member(viewer, t);
		t.picHash = addPic(image);
		logMessage(t, viewer, "thread_image", users.get(viewer).name + " changed the conversation picture.", List.of(), List.of());
	}

	synchronized void addMembers(String viewer, Thread t, List<String> uids) {
		member(viewer, t);
		List<String> added = new ArrayList<>();
		for (String u : uids) {
			if (!users.containsKey(u)) throw new ApiError(100, "Unknown user " + u, 400);
			if (!t.members.contains(u)) { t.members.add(u); added.add(u); }
		}
		if (added.isEmpty()) return;
		t.group = true;
		String names = added.stream().map(u -> users.get(u).name).collect(Collectors.joining(", "));
		logMessage(t, viewer, "subscribe", users.get(viewer).name + " added " + names + ".", added, List.of());
	}

	/** Removes people from a group (the viewer alone = leaving it). */
	synchronized void removeMembers(String viewer, Thread t, List<String> uids) {
		member(viewer, t);
		if (!t.group) throw new ApiError(100, "People cannot be removed from a one-to-one conversation", 400);
		for (String u : uids) {
			if (!t.members.contains(u)) continue;
			String text = u.equals(viewer) ? users.get(u).name + " left the conversation."
					: users.get(viewer).name + " removed " + users.get(u).name + " from the conversation.";
			logMessage(t, viewer, "unsubscribe", text, List.of(), List.of(u));
			t.members.remove(u);
		}
	}

	/** The thread of the viewer with exactly these people: 1:1, an unnamed group with the same members, or a new one. */
	synchronized Thread threadWith(String viewer, Collection<String> uids) {
		Set<String> all = new LinkedHashSet<>();
		all.add(viewer);
		for (String u : uids) {
			if (!users.containsKey(u)) throw new ApiError(100, "Unknown user " + u, 400);
			all.add(u);
		}
		if (all.size() < 2) throw new ApiError(100, "A conversation needs someone else", 400);
		if (all.size() == 2) return oneToOne(viewer, all.stream().skip(1).findFirst().get());
		for (Thread t : threads.values())
			if (t.group && t.name.isEmpty() && new HashSet<>(t.members).equals(all)) return t;
		return newThread(new ArrayList<>(all));
	}

	/** Starts confirming a phone number for the user; the code would go out by SMS (here: the seed's code). */
	synchronized String startPhoneConfirmation(User u, String phone, String country) {
		User owner = byLogin(phone);
		if (owner != null && owner != u) throw new ApiError(3309, "This phone number is already confirmed on another account", 200);
		u.pendingPhone = phone;
		u.pendingCountry = country != null && country.matches("\\d{1,4}") ? country : u.country; // a calling code
		u.phoneCode = confirmationCode;
		return u.phoneCode;
	}

	/** Marks the thread read for the viewer up to an action id (0 = everything); tells the other participants. */
	void markRead(String viewer, Thread t, long actionId) {
		long time, upTo;
		synchronized (this) {
			member(viewer, t);
			upTo = actionId > 0 ? Math.min(actionId, t.actionId) : t.actionId;
			time = t.msgs.stream().filter(m -> m.actionId <= upTo).mapToLong(m -> m.ts).max().orElse(t.created);
			long[] r = t.read.get(viewer);
			if (r != null && r[1] >= upTo) return;
			time = Math.max(time, r == null ? 0 : r[0]);
			t.read.put(viewer, new long[]{time, upTo});
			users.get(viewer).lastActive = System.currentTimeMillis();
		}
		if (listener != null) listener.read(t, viewer, time, upTo);
	}

	synchronized void setUnread(String viewer, Thread t) {
		member(viewer, t);
		t.read.put(viewer, new long[]{0, 0});
	}

	synchronized boolean deleteMessage(String viewer, String mid) {
		for (Thread t : threads.values())
			for (Msg m : t.msgs)
				if (m.id.equals(mid) && t.members.contains(viewer)) {
					m.deletedFor.add(viewer);
					return true;
				}
		throw new ApiError(100, "Unknown message " + mid, 400);
	}

	synchronized void deleteThread(String viewer, Thread t) { member(viewer, t); t.clearedAt.put(viewer, now()); }

	/** Mute until expiry (seconds since 1970), -1 = for ever, 0 = not muted. */
	synchronized void mute(String viewer, Thread t, long expiry) {
		member(viewer, t);
		if (expiry == 0) t.mute.remove(viewer); else t.mute.put(viewer, expiry);
	}

	private void member(String viewer, Thread t) {
		if (t == null) throw new ApiError(100, "Unknown conversation", 400);
		if (!t.members.contains(viewer)) throw new ApiError(200, "You are not a participant of this conversation", 403);
	}

	// --- photos and pictures

	synchronized String addPhoto(byte[] data) {
		int[] size = Images.size(data);
		String id = String.valueOf(9_000_000 + ++counter);
		photos.put(id, new Photo(data, size[0], size[1]));
		return id;
	}

	synchronized String addPic(byte[] data) {
		String hash = Integer.toHexString(Arrays.hashCode(data)) + Long.toHexString(++counter);
		pics.put(hash, data);
		return hash;
	}

	// --- rows for one viewer

	private boolean visible(Thread t, Msg m, String viewer) {
		return m.ts > t.clearedAt.getOrDefault(viewer, 0L) && !m.deletedFor.contains(viewer);
	}

	synchronized List<Msg> messages(Thread t, String viewer) {
		return t.msgs.stream().filter(m -> visible(t, m, viewer)).collect(Collectors.toList());
	}

	private boolean unread(Thread t, Msg m, String viewer) {
		return !m.sender.equals(viewer) && m.ts > t.read.getOrDefault(viewer, new long[]{0, 0})[0];
	}

	synchronized String title(Thread t, String viewer) {
		if (!t.name.isEmpty()) return t.name;
		List<String> others = t.members.stream().filter(u -> !u.equals(viewer)).collect(Collectors.toList());
		if (!t.group && others.size() == 1) return users.get(others.get(0)).name;
		return others.stream().limit(3).map(u -> users.get(u).first).collect(Collectors.joining(", "));
	}

	private JSONObject person(String uid) {
		User u = users.get(uid);
		return new JSONObject().put("user_id", uid).put("name", u.name);
	}

	String snippet(Msg m) {
		if (m == null) return "";
		String who = users.get(m.sender).first;
		if (m.sticker != null) return who + " sent a sticker.";
		if (!m.photos.isEmpty() && m.body.isEmpty()) return who + " sent a photo.";
		return m.body;
	}

	synchronized JSONObject threadRow(Thread t, String viewer) {
		List<Msg> ms = messages(t, viewer);
		Msg last = ms.isEmpty() ? null : ms.get(ms.size() - 1);
		JSONObject mute = new JSONObject();
		if (t.mute.containsKey(viewer)) mute.put(viewer, t.mute.get(viewer));
		JSONArray parts = new JSONArray(), senders = new JSONArray(), receipts = new JSONArray();
		t.members.forEach(u -> parts.put(person(u)));
		LinkedHashSet<String> s = new LinkedHashSet<>();
		for (int i = ms.size() - 1; i >= 0; i--) if (ms.get(i).log == null) s.add(ms.get(i).sender);
		s.forEach(u -> senders.put(person(u)));
		t.read.entrySet().stream().filter(e -> !e.getKey().equals(viewer) && t.members.contains(e.getKey()))
				.sorted((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]))
				.forEach(e -> receipts.put(new JSONObject().put("user_id", e.getKey()).put("time", e.getValue()[0])
						.put("action_id", e.getValue()[1])));
		if (receipts.isEmpty()) receipts.put(new JSONObject().put("user_id", JSONObject.NULL).put("time", 0).put("action_id", 0));
		String other = t.members.stream().filter(u -> !u.equals(viewer)).findFirst().orElse(viewer);
		return new JSONObject().put("thread_id", t.id).put("action_id", t.actionId).put("mute", mute)
				.put("pic_hash", t.picHash)
				.put("snippet_sender", last == null ? new JSONObject().put("user_id", "0") : person(last.sender))
				.put("admin_snippet", last != null && last.log != null ? last.body : "")
				.put("senders", senders).put("is_named_conversation", !t.name.isEmpty())
				.put("is_group_conversation", t.group).put("title", title(t, viewer)).put("participants", parts)
				.put("single_recipient", t.group ? JSONObject.NULL : other)
				.put("snippet", snippet(last)).put("unread", ms.stream().anyMatch(m -> unread(t, m, viewer)))
				.put("read_receipts", receipts).put("timestamp", last == null ? t.created : last.ts).put("name", t.name)
				.put("num_messages", ms.size()).put("folder", "inbox").put("archived", 0);
	}

	synchronized JSONObject messageRow(Msg m, String viewer) {
		Thread t = threads.get(m.thread);
		JSONObject atts = new JSONObject(), shares = new JSONObject(), log = new JSONObject();
		for (int i = 0; i < m.photos.size(); i++) {
			String id = m.photos.get(i), url = base() + "/img/photo/" + id;
			Photo p = photos.get(id);
			atts.put(String.valueOf(i), new JSONObject().put("id", id).put("mime_type", Images.type(p.data()))
					.put("filename", "image-" + id + ".jpg").put("image_data", new JSONObject().put("width", p.w())
							.put("height", p.h()).put("url", url).put("preview_url", url + "?w=100&h=100")));
		}
		if (m.sticker != null)
			shares.put("share." + m.sticker, new JSONObject().put("sticker_id", m.sticker).put("name", "")
					.put("href", base() + "/img/sticker/" + m.sticker + "?w=120&h=120").put("media", new JSONArray()));
		if (m.log != null) {
			log.put("type", "log:" + m.log);
			if (m.pic != null) log.put("threadPic", new JSONObject().put("hash", m.pic));
		}
		return new JSONObject().put("thread_id", m.thread).put("message_id", m.id).put("action_id", m.actionId)
				.put("is_user_generated", m.log == null).put("attachment_map", atts).put("body", m.body)
				.put("sender", person(m.sender)).put("unread", unread(t, m, viewer))
				.put("timestamp", String.valueOf(m.ts)).put("share_map", shares)
				.put("tags", m.log == null ? new JSONArray().put("inbox").put("messenger") : new JSONArray().put("inbox"))
				.put("log_message", log);
	}

	synchronized JSONObject userRow(User u, String viewer) {
		boolean self = u.uid.equals(viewer);
		JSONArray phones = new JSONArray();
		if (self && !u.phone.isEmpty())
			phones.put(new JSONObject().put("number", u.phone).put("privacy", "SELF").put("country_code", u.country)
					.put("is_verified", true));
		String pic = base() + "/img/user/" + u.uid + "?w=50&h=50";
		return new JSONObject().put("uid", u.uid).put("name", u.name).put("first_name", u.first)
				.put("last_name", u.name.substring(u.name.indexOf(' ') + 1))
				.put("email", self || areFriends(u.uid, viewer) ? u.email : JSONObject.NULL).put("phones", phones)
				.put("timezone", u.timezone).put("locale", u.locale).put("is_messenger_user", u.messenger)
				.put("pic_square", pic);
	}

	/** The sizes each viewer last asked message_previewable_attachment_src for (its screen's), for the live messages. */
	private final Map<String, Map<String, Set<String>>> previewSizes = new HashMap<>();

	/**
	 * The message_previewable_attachment_src rows of a message's photos, in the sizes the viewer asks for: the app asks
	 * for (width = w1 and height = h1) or (width = w2 and height = h2), so the n-th width goes with the n-th height.
	 */
	synchronized List<JSONObject> previews(Msg m, String viewer) {
		Map<String, Set<String>> sizes = previewSizes.getOrDefault(viewer, Map.of());
		List<String> ws = new ArrayList<>(sizes.getOrDefault("width", Set.of("100")));
		List<String> hs = new ArrayList<>(sizes.getOrDefault("height", Set.of("100")));
		List<JSONObject> rows = new ArrayList<>();
		for (String p : m.photos)
			for (int i = 0; i < Math.min(ws.size(), hs.size()); i++)
				rows.add(new JSONObject().put("message_id", m.id).put("attachment_id", p)
						.put("width", Integer.parseInt(ws.get(i))).put("height", Integer.parseInt(hs.get(i)))
						.put("resize_mode", "COVER").put("src", base() + "/img/photo/" + p + "?w=" + ws.get(i) + "&h=" + hs.get(i)));
		return rows;
	}

	/** All rows of an FQL table as the viewer may see them; sizes = literals the query compares the size columns with. */
	synchronized List<JSONObject> table(String name, String viewer, Map<String, Set<String>> literals) {
		List<JSONObject> rows = new ArrayList<>();
		switch (name) {
			case "user" -> users.values().forEach(u -> rows.add(userRow(u, viewer)));
			case "friend" -> friends.forEach((a, fs) -> {
				if (a.equals(viewer)) fs.forEach((b, r) -> rows.add(new JSONObject().put("uid1", a).put("uid2", b).put("rank", r)));
			});
			case "messaging_favorite" -> {
				List<String> f = favorites.getOrDefault(viewer, List.of());
				for (int i = 0; i < f.size(); i++)
					rows.add(new JSONObject().put("uid", viewer).put("favorite_id", f.get(i)).put("ordering", i));
			}
			case "privacy_option" -> {
				User u = users.get(viewer);
				for (String v : List.of("EVERYONE", "FRIENDS_OF_FRIENDS", "ALL_FRIENDS")) {
					String id = Base64.getEncoder().encodeToString(new JSONObject().put("value", v).toString().getBytes());
					rows.add(new JSONObject().put("id", id).put("description", v.charAt(0) + v.substring(1).toLowerCase().replace('_', ' '))
							.put("is_currently_selected", v.equals(u.searchByPhone)).put("user_id", viewer)
							.put("privacy_field", "search_by_phone").put("value", v));
				}
			}
			case "square_profile_pic" -> {
				for (String size : literals.getOrDefault("size", Set.of("50")))
					for (User u : users.values())
						rows.add(new JSONObject().put("id", u.uid).put("size", Integer.parseInt(size)).put("width", Integer.parseInt(size))
								.put("height", Integer.parseInt(size)).put("url", base() + "/img/user/" + u.uid + "?w=" + size + "&h=" + size));
			}
			case "unified_thread" -> threads.values().stream().filter(t -> t.members.contains(viewer))
					.filter(t -> !messages(t, viewer).isEmpty()).forEach(t -> rows.add(threadRow(t, viewer)));
			case "unified_message" -> threads.values().stream().filter(t -> t.members.contains(viewer))
					.forEach(t -> messages(t, viewer).forEach(m -> rows.add(messageRow(m, viewer))));
			case "unified_thread_action" -> threads.values().stream().filter(t -> t.members.contains(viewer))
					.forEach(t -> t.actions.forEach(a -> rows.add(new JSONObject().put("thread_id", t.id)
							.put("action_id", String.valueOf(a.actionId)).put("timestamp", a.ts).put("body", a.body)
							.put("actor_id", a.sender))));
			case "message_previewable_attachment_src" -> {
				previewSizes.put(viewer, literals);
				threads.values().stream().filter(t -> t.members.contains(viewer)).forEach(t -> messages(t, viewer)
						.forEach(m -> rows.addAll(previews(m, viewer))));
			}
			default -> throw new ApiError(603, "Unknown table: " + name, 400);
		}
		return rows;
	}
}
