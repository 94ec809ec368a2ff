package standin;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import standin.Http.Req;
import standin.Http.Res;

/**
 * Stand-in for the Messenger backend (not the real service): the HTTP API the app calls. {@code /graph/...} is the
 * Graph API (fql, graphql, batch, me/..., ids; errors {"error":{"message","type","code"}}, HTTP 400), {@code /method/<name>}
 * (also {@code /graph/method/<name>}) the old REST API (errors {"error_code","error_msg"}, HTTP 200, as that API did),
 * {@code /img/user|sticker|pack|photo|pic/<id>?w=&h=} the pictures. Calls need a valid access_token (else 190), but for
 * sign-in, zero rating, pictures, header enrichment ({@code /hr/api}) and the update check ({@code /selfupdater/...}).
 */
final class Api {
	private static final Pattern RESULT_REF = Pattern.compile("\\{result=([^:}]+):\\$\\.?([^}]*)\\}");
	private final Store store;

	Api(Store store) { this.store = store; }

	Res handle(Req r) {
		// the zero-rating campaign's rules point the app's requests at /zero/... (logged so): the same calls
		String path = r.path.startsWith("/zero/") ? r.path.substring(5) : r.path;
		boolean rest = path.startsWith("/method/") || path.startsWith("/graph/method/");
		try {
			if (path.startsWith("/graph")) return graph(r, trim(path.substring(6)));
			if (path.startsWith("/method/")) return rest(r, path.substring(8));
			if (path.startsWith("/img/")) return image(r, path.substring(5));
			if (path.equals("/nna")) return notifications(r);
			if (path.equals("/standin/zero")) { // turns the zero-rating campaign on or off while the server runs (?on=)
				String on = need(r, "on"); // or "broken": the campaign cannot be loaded
				System.setProperty("standin.zero.rules", on.equals("broken") ? on : String.valueOf(Boolean.parseBoolean(on)));
				return Res.json(true);
			}
			if (path.equals("/standin/analytics")) // what the phones' analytics uploads brought, oldest first
				return Res.json(new JSONObject().put("data", new JSONArray(store.analytics)));
			if (path.equals("/standin/bugs")) // the problems reported (me/bugs), with what the app sent beside the text
				return Res.json(new JSONObject().put("data", new JSONArray(store.bugs)));
			if (path.equals("/standin/expire")) { // ends a user's sessions while the phones run (?user=email or phone)
				if (r.p("token") != null) { // or one session
					store.endSession(r.p("token"));
					return Res.json(true);
				}
				Store.User u = store.byLogin(need(r, "user"));
				if (u == null) throw new ApiError(100, "(#100) Unknown user " + r.p("user"), 400);
				store.endSessionsOf(u.uid);
				return Res.json(new JSONObject().put("ended", u.uid));
			}
			if (path.equals("/hr/api")) return new Res(200, "text/plain", enrich(r).getBytes(StandardCharsets.UTF_8), false);
			if (path.startsWith("/selfupdater/")) // the update check (JAD Nokia-Update, ending in the app's version)
				return new Res(200, "text/plain", update(path.substring(path.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8), false);
			throw new ApiError(803, "Unknown path " + path, 404);
		} catch (RuntimeException e) {
			ApiError a = e instanceof ApiError x ? x : new ApiError(100, "Invalid parameter: " + e.getMessage(), 400);
			return rest ? Res.json(200, new JSONObject().put("error_code", a.code).put("error_msg", a.getMessage()))
					: Res.json(a.status, new JSONObject().put("error", new JSONObject().put("message", a.getMessage())
					.put("type", a.code == 190 ? "OAuthException" : "FacebookApiException").put("code", a.code)));
		}
	}

	/** The bytes at an address (the photos a forwarded message carries are this server's /img/photo/...). */
	private static byte[] fetch(String url) {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		} catch (java.io.IOException e) {
			throw new ApiError(324, "(#324) Could not fetch " + url, 400);
		}
	}

	/**
	 * The notification server of the phones' notification services: ?nid=N&wait=S answers the notifications that NID
	 * has not fetched yet, waiting up to S seconds for one; ?nid=N&item=ID answers that one notification of the NID.
	 */
	private Res notifications(Req r) {
		String nid = need(r, "nid");
		synchronized (store) {
			List<JSONObject> all = store.notifications.getOrDefault(nid, List.of());
			if (r.p("item") != null)
				return Res.json(new JSONArray(all.stream().filter(n -> n.getString("item_id").equals(r.p("item"))).toList()));
			long until = System.currentTimeMillis() + 1000L * Integer.parseInt(r.p("wait") == null ? "0" : r.p("wait"));
			for (long left; (all = store.notifications.getOrDefault(nid, List.of())).size() <= store.fetched.getOrDefault(nid, 0)
					&& (left = until - System.currentTimeMillis()) > 0; )
				try {
					store.wait(left);
				} catch (InterruptedException e) {
					break;
				}
			List<JSONObject> fresh = all.subList(store.fetched.getOrDefault(nid, 0), all.size());
			store.fetched.put(nid, all.size());
			return Res.json(new JSONArray(fresh));
		}
	}

	private static String trim(String s) { return s.replaceAll("^/+|/+$", ""); }

	private String viewer(Req r) {
		Store.Session s = store.session(r.p("access_token"));
		if (s == null) throw new ApiError(190, "Error validating access token: the session is invalid or has expired", 400);
		return s.uid;
	}

	private static String need(Req r, String k) {
		String v = r.p(k);
		if (v == null || v.isEmpty()) throw new ApiError(100, "(#100) The parameter " + k + " is required", 400);
		return v;
	}

	// --- Graph API

	private Res graph(Req r, String rel) {
		if (rel.startsWith("method/")) return rest(r, rel.substring(7));
		String[] s = rel.isEmpty() ? new String[0] : rel.split("/");
		for (int i = 0; i < s.length; i++) s[i] = Http.decode(s[i]);
		if (s.length == 2 && s[1].equals("picture")) return picture(r, s[0]);
		if (s.length == 1 && s[0].equals("logging_client_events")) return analytics(r);
		String me = viewer(r);
		boolean post = r.method.equals("POST"), del = r.method.equals("DELETE");
		if (s.length == 0) {
			if (r.p("batch") != null) return batch(r);
			if (post && r.p("id") != null) return sendFromParams(me, store.target(me, need(r, "id")), r);
			throw new ApiError(100, "(#100) Nothing to do at the root without batch or id", 400);
		}
		String a = s[0].equals("me") ? me : s[0], b = s.length > 1 ? s[1] : "";
		if (s.length == 1) switch (s[0]) {
			case "fql": return Res.json(Fql.answer(store, me, need(r, "q"))).withEtag();
			case "graphql":
				return Res.json(r.p("query_id") != null ? GraphQl.persisted(store, me, r.p("query_id"), r.p("query_params"))
						: GraphQl.answer(store, me, need(r, "q"))).withEtag();
			case "participants": return members(me, r, del);
			default:
		}
		Store.Thread t = store.thread(a);
		if (t != null && s.length == 1) {
			if (post) return sendFromParams(me, checked(t, me), r);
			if (!del) throw new ApiError(100, "(#100) Use POST or DELETE on a conversation", 400);
			store.deleteThread(me, checked(t, me));
			return Res.json(true);
		}
		if (t != null && b.equals("participants")) { r.p.put("id", t.id); return members(me, r, del); }
		if (s.length == 1 && s[0].startsWith("mid.")) {
			if (!del) throw new ApiError(100, "(#100) Messages can only be deleted here", 400);
			store.deleteMessage(me, s[0]);
			return Res.json(true);
		}
		Store.User u = store.user(a);
		if (u == null) throw new ApiError(803, "(#803) Some of the aliases you requested do not exist: " + s[0], 404);
		if (!a.equals(me)) {
			if (b.equals("threads") && post) return sendFromParams(me, store.target(me, a), r);
			throw new ApiError(200, "(#200) Permissions error", 403);
		}
		if (!post) throw new ApiError(100, "(#100) Use POST for " + rel, 400);
		switch (b) {
			case "threads": return sendFromParams(me, store.threadWith(me, ids(need(r, "to"))), r);
			case "photos":
				byte[] img = r.files.getOrDefault("source", r.files.values().stream().findFirst().orElse(null));
				if ((img == null || img.length == 0) && r.p("url") != null) img = fetch(r.p("url")); // a photo by address
				if (img == null || img.length == 0) throw new ApiError(324, "(#324) Requires upload file", 400);
				return Res.json(new JSONObject().put("id", store.addPhoto(img)));
			case "stickerpacks":
			case "sticker_tray_packs":
				synchronized (store) {
					for (String id : ids(r.p("pack_ids") != null ? r.p("pack_ids") : need(r, "pack_id"))) {
						if (!store.packs.containsKey(id)) throw new ApiError(100, "(#100) Unknown sticker pack " + id, 400);
						if (!u.tray.contains(id)) u.tray.add(id);
					}
				}
				return Res.json(new JSONObject().put("success", true));
			case "contactsmessengersync":
				synchronized (store) { u.contactSync = Boolean.parseBoolean(need(r, "enabled")); }
				return Res.json(new JSONObject().put("enabled", u.contactSync));
			case "bulkcontacts": return Res.json(bulkContacts(u, need(r, "contact_changes")));
			case "contacts": { // add a contact by phone number
				Store.User found = store.byLogin(need(r, "phone"));
				if (found == null || found == u) return Res.json(new JSONObject().put("success", false));
				synchronized (store) { u.contacts.put("contact." + u.uid + "." + found.uid, found.uid); }
				return Res.json(new JSONObject().put("id", found.uid).put("contact_id", "contact." + u.uid + "." + found.uid));
			}
			case "bugs": {
				JSONObject report = new JSONObject().put("uid", me);
				r.p.forEach((k, v) -> { if (!k.equals("access_token")) report.put(k, v); });
				synchronized (store) { store.bugs.add(report); }
				System.out.println("feedback from " + me + " (" + r.p("platform") + ", " + r.p("app_version") + "): " + need(r, "description"));
				return Res.json(new JSONObject().put("id", "bug." + System.currentTimeMillis()));
			}
			default: throw new ApiError(100, "(#100) Unknown edge " + b, 400);
		}
	}

	private static Store.Thread checked(Store.Thread t, String me) {
		if (t == null || !t.members.contains(me)) throw new ApiError(100, "(#100) Unknown conversation or not a participant", 400);
		return t;
	}

	private Res sendFromParams(String me, Store.Thread t, Req r) {
		if (t == null) throw new ApiError(100, "(#100) Unknown recipient or conversation", 400);
		Store.Msg m = store.send(me, t, r.p("message") != null ? r.p("message") : r.p("body"),
				r.p("object_attachment"), r.p("media"), r.p("offline_threading_id"), null);
		return Res.json(new JSONObject().put("id", m.id).put("thread_id", t.id).put("timestamp", m.ts));
	}

	/** participants: POST adds people, DELETE removes them (the viewer alone = leave); to = [{"type":"id","id":..}] or a list. */
	private Res members(String me, Req r, boolean remove) {
		Store.Thread t = checked(store.thread(need(r, "id")), me);
		if (remove) store.removeMembers(me, t, ids(need(r, "to")));
		else store.addMembers(me, t, ids(need(r, "to")));
		return Res.json(new JSONObject().put("success", true));
	}

	private static List<String> ids(String to) {
		List<String> ids = new ArrayList<>();
		if (to.trim().startsWith("[")) {
			for (Object o : new JSONArray(to)) ids.add(o instanceof JSONObject j ? j.get("id").toString() : o.toString());
		} else for (String x : to.split(",")) if (!x.isBlank()) ids.add(x.trim());
		return ids;
	}

	/**
	 * me/bulkcontacts: contact_changes is a JSON object of changes keyed by the app's own contact key, or an array of
	 * changes that carry that key as client_contact_id, each with a name and phone numbers in any shape. A contact whose
	 * number belongs to a user becomes a contact of the viewer; the answer gives its contact id per key (unmatched keys
	 * are left out).
	 */
	private JSONObject bulkContacts(Store.User me, String changes) {
		JSONObject in = new JSONObject(), out = new JSONObject();
		if (changes.trim().startsWith("["))
			for (Object o : new JSONArray(changes)) in.put(((JSONObject) o).get("client_contact_id").toString(), o);
		else in = new JSONObject(changes);
		Pattern phone = Pattern.compile("\\+?[0-9][0-9 ()-]{5,}[0-9]");
		synchronized (store) {
			for (String key : in.keySet()) {
				boolean delete = in.get(key) instanceof JSONObject j && "delete".equalsIgnoreCase(j.optString("type"));
				Matcher m = phone.matcher(in.get(key).toString());
				while (m.find()) {
					Store.User u = store.byLogin(m.group());
					if (u == null || u == me) continue;
					String cid = "contact." + me.uid + "." + u.uid;
					if (delete) me.contacts.remove(cid);
					else me.contacts.put(cid, u.uid);
					out.put(key, new JSONObject().put("contact", new JSONObject().put("id", cid)));
					break;
				}
			}
		}
		return new JSONObject().put("contact_changes", out);
	}

	/** Graph batch: runs each item through the API in turn, with {result=name:$.path} references to earlier bodies. */
	private Res batch(Req r) {
		JSONArray items = new JSONArray(r.p("batch"));
		if (items.length() > 50) throw new ApiError(100, "(#100) Too many requests in batch", 400);
		Set<String> dependedOn = new HashSet<>();
		for (Object o : items) if (((JSONObject) o).has("depends_on")) dependedOn.add(((JSONObject) o).getString("depends_on"));
		Map<String, Object> results = new HashMap<>();
		Set<String> failed = new HashSet<>();
		JSONArray out = new JSONArray();
		for (Object o : items) {
			JSONObject it = (JSONObject) o;
			String name = it.optString("name", null), dep = it.optString("depends_on", null);
			Res res;
			if (dep != null && failed.contains(dep)) {
				res = Res.json(400, new JSONObject().put("error", new JSONObject().put("message", "(#100) depends_on " + dep + " failed").put("code", 100)));
			} else {
				Req sub = new Req();
				sub.method = it.optString("method", "GET").toUpperCase(Locale.ROOT);
				String rel = subst(it.optString("relative_url", ""), results);
				int q = rel.indexOf('?');
				sub.path = "/graph/" + trim(q < 0 ? rel : rel.substring(0, q));
				if (q >= 0) Http.form(rel.substring(q + 1), sub.p);
				Http.form(subst(it.optString("body", ""), results), sub.p);
				sub.p.putIfAbsent("access_token", r.p("access_token"));
				sub.headers.putAll(r.headers);
				sub.headers.remove("if-none-match");
				Object files = it.opt("attached_files");
				Collection<String> fileNames = files instanceof JSONObject j ? j.keySet()
						: files instanceof String s ? Arrays.asList(s.split(",")) : List.of();
				for (String f : fileNames) if (r.files.containsKey(f.trim())) sub.files.put(f.trim(), r.files.get(f.trim()));
				sub.method = Http.override(sub.method, sub.p("method"));
				res = handle(sub);
			}
			String body = new String(res.body(), StandardCharsets.UTF_8);
			boolean ok = res.status() == 200 && !body.startsWith("{\"error");
			if (name != null) {
				if (ok) results.put(name, body.startsWith("{") ? new JSONObject(body) : body);
				else failed.add(name);
			}
			boolean omit = it.has("omit_response_on_success") ? it.optBoolean("omit_response_on_success") : dependedOn.contains(name);
			out.put(ok && omit ? JSONObject.NULL : new JSONObject().put("code", res.status()).put("body", body)
					.put("headers", new JSONArray().put(new JSONObject().put("name", "Content-Type").put("value", res.type()))));
		}
		return Res.json(out);
	}

	private static String subst(String s, Map<String, Object> results) {
		Matcher m = RESULT_REF.matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			Object v = results.get(m.group(1));
			for (String k : m.group(2).isEmpty() ? new String[0] : m.group(2).split("\\.")) {
				if (v instanceof JSONObject j) v = j.opt(k);
				else if (v instanceof JSONArray a && k.matches("\\d+")) v = a.opt(Integer.parseInt(k));
				else v = null;
			}
			m.appendReplacement(b, Matcher.quoteReplacement(v == null ? "" : v.toString()));
		}
		return m.appendTail(b).toString();
	}

	/**
	 * logging_client_events: the app's analytics upload, message = {"time","app_id","app_ver","uid","data":[events]}.
	 * Kept with the uploader's uid, also when its session has just ended (the app uploads on its way to the login).
	 */
	private Res analytics(Req r) {
		JSONObject m = new JSONObject(need(r, "message"));
		JSONArray events = m.optJSONArray("data", new JSONArray());
		StringBuilder names = new StringBuilder();
		synchronized (store) {
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				store.analytics.add(new JSONObject(e.toMap()).put("uid", m.opt("uid")));
				names.append(' ').append(e.optString("name"));
			}
		}
		System.out.println("analytics from " + m.opt("uid") + ":" + names);
		return Res.json(true);
	}

	// --- REST API

	private Res rest(Req r, String name) {
		switch (name) {
			case "auth.login": return Res.json(login(r));
			case "mobile.subnoKeyDecrypt": return Res.json(subno(r));
			case "mobile.zeroCampaign": return Res.json(zeroRating());
			case "mobile.zeroMegaphone": return Res.json(Boolean.getBoolean("standin.zero.rules") ? new JSONObject()
					.put("title", "Messenger for free").put("content", "Your operator carries Messenger's data free of charge.")
					.put("action_title", "Learn more").put("action_url", Store.base() + "/zero/about") : new JSONObject()).withEtag();
			default:
		}
		String me = viewer(r);
		Store.User u = store.user(me);
		switch (name) {
			case "auth.logout":
			case "auth.expireSession":
				store.endSession(r.p("access_token"));
				return Res.json(true);
			case "user.registerPushCallback":
			case "user.unregisterPushCallback": {
				JSONObject pp = new JSONObject(need(r, "protocol_params"));
				synchronized (store) {
					if (name.startsWith("user.register")) u.pushTokens.add(pp.getString("token"));
					else u.pushTokens.remove(pp.optString("token"));
				}
				return Res.json(true);
			}
			case "user.confirmMessengerPhone": {
				synchronized (store) {
					if (u.phoneCode == null || !u.phoneCode.equals(need(r, "code").trim()))
						throw new ApiError(3301, "The confirmation code is not right", 200);
					u.phone = u.pendingPhone;
					u.country = u.pendingCountry;
					u.phoneCode = null;
				}
				return Res.json(true);
			}
			case "messaging.setthreadname":
				store.rename(me, checked(store.thread(need(r, "tid")), me), r.p("name"));
				return Res.json(true);
			case "messaging.setthreadimage": {
				byte[] img = r.files.getOrDefault("image", r.files.values().stream().findFirst().orElse(null));
				if (img == null) throw new ApiError(100, "Requires an image file", 200);
				store.setImage(me, checked(store.thread(need(r, "tid")), me), img);
				return Res.json(true);
			}
			case "messaging.getAttachment": return attachment(r, me);
			case "messaging.markread": {
				Store.Thread t = checked(store.thread(need(r, "tid")), me);
				if ("false".equalsIgnoreCase(r.p("read"))) store.setUnread(me, t);
				else store.markRead(me, t, 0);
				return Res.json(true);
			}
			case "messaging.mutethread":
				store.mute(me, checked(store.thread(need(r, "tid")), me), Long.parseLong(need(r, "mute_until")));
				return Res.json(true);
			case "user.sendMessengerConfirmationCode": {
				String code = store.startPhoneConfirmation(u, need(r, "phone"), r.p("country_code"));
				System.out.println("SMS to " + r.p("phone") + ": your Messenger confirmation code is " + code);
				return Res.json(true);
			}
			case "usersearch.get":
			case "ubersearch.get": return Res.json(search(me, need(r, "query"), Integer.parseInt(r.p.getOrDefault("limit", "10"))));
			default:
				throw new ApiError(3, "Unknown method " + name, 200);
		}
	}

	/** auth.login: email or phone + password; with login approvals the first answer is 406 and the code is sent as password. */
	private JSONObject login(Req r) {
		String login = r.p("email") != null ? r.p("email") : r.p("username");
		String pw = r.p("password");
		if (login == null || pw == null) throw new ApiError(100, "Email and password are required", 200);
		Store.User u = store.byLogin(login);
		if (u == null) throw new ApiError(400, "Invalid username or email address", 200);
		synchronized (store) {
			boolean codeOk = u.approvalCode != null && u.approvalPending && pw.equals(u.approvalCode);
			if (!codeOk && !pw.equals(u.password)) throw new ApiError(401, "Invalid username or password", 200);
			if (u.approvalCode != null && !codeOk) {
				u.approvalPending = true;
				throw new ApiError(406, "Login approvals are on. Enter the security code sent to your phone.", 200);
			}
			u.approvalPending = false;
		}
		Store.Session s = store.newSession(u, null);
		return new JSONObject().put("session_key", s.sessionKey).put("uid", Long.parseLong(u.uid)).put("secret", s.secret)
				.put("access_token", s.token).put("machine_id", s.machineId).put("confirmed", true).put("identifier", u.email);
	}

	private Res attachment(Req r, String me) {
		String hash = need(r, "hash");
		byte[] pic;
		synchronized (store) {
			boolean allowed = false;
			if (r.p("tid") != null) allowed = store.isMember(store.thread(r.p("tid")), me);
			else if (r.p("mid") != null)
				for (Store.Thread t : store.threads.values())
					allowed |= t.members.contains(me) && t.msgs.stream().anyMatch(m -> m.id.equals(r.p("mid")));
			pic = store.pics.get(hash);
			if (!allowed || pic == null) throw new ApiError(100, "Unknown attachment", 200);
		}
		int w = Integer.parseInt(r.p.getOrDefault("max_width", "0")), h = Integer.parseInt(r.p.getOrDefault("max_height", "0"));
		byte[] img = Images.scale(pic, Math.min(w, h), Math.min(w, h));
		if (!"json".equalsIgnoreCase(r.p("format"))) return new Res(200, Images.type(img), img, false);
		return Res.json(new JSONObject().put("data", Base64.getEncoder().encodeToString(img))
				.put("redirect_uri", Store.base() + "/img/pic/" + hash + "?w=" + Math.min(w, h) + "&h=" + Math.min(w, h)));
	}

	private JSONArray search(String me, String query, int limit) {
		JSONArray out = new JSONArray();
		String q = query.toLowerCase(Locale.ROOT).trim();
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				if (u.uid.equals(me) || out.length() >= limit) continue;
				if ((" " + u.name.toLowerCase(Locale.ROOT)).contains(" " + q)) out.put(new JSONObject().put("uid", u.uid).put("text", u.name).put("type", "user")
						.put("is_messenger_user", u.messenger).put("photo", Store.base() + "/img/user/" + u.uid + "?w=50&h=50")
						.put("friendship_status", store.areFriends(me, u.uid) ? "are_friends" : "can_request"));
			}
		}
		return out;
	}

	/** Header enrichment: no operator header here, so the token only carries a number given as ?msisdn=. */
	private static String enrich(Req r) {
		return r.p("msisdn") == null ? "" : "phone:" + Store.digits(r.p("msisdn"));
	}

	private static JSONObject subno(Req r) {
		String info = r.p.getOrDefault("subno_info", "");
		return new JSONObject().put("allows_prefill", info.startsWith("phone:")).put("contact_point", info.replaceFirst("^phone:", ""));
	}

	/**
	 * The update check's answer for the version asked about: a newer version (-Dstandin.latest.version) is offered in
	 * the descriptor of the new JAD, which -Dstandin.update.blocking=true marks as a must; else up to date.
	 */
	private static String update(String version) {
		String latest = System.getProperty("standin.latest.version", "");
		if (compareVersions(latest, version) <= 0) return "Messenger-Update-Status:UpToDate\n";
		return "MIDlet-Name: Messenger\nMIDlet-Version: " + latest + "\nMIDlet-1:Messenger,,com.jalrevel.midlet.messenger.MessengerMidlet\n"
				+ "MIDlet-Jar-URL: " + Store.base() + "/selfupdater/Messenger.jar\n"
				+ (Boolean.getBoolean("standin.update.blocking") ? "Messenger-Update-Status:Blocking\n" : "");
	}

	/** Dotted versions compared part by part as numbers; an empty one is the oldest. */
	private static int compareVersions(String a, String b) {
		String[] x = a.isEmpty() ? new String[0] : a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : -1, i < y.length ? Integer.parseInt(y[i]) : -1);
			if (c != 0) return c;
		}
		return 0;
	}

	/**
	 * mobile.zeroCampaign: by default no campaign (status disabled, no rules: the app drops its URL rewriter and
	 * keeps every URL as it is). With -Dstandin.zero.rules=true the campaign is on and its rules point the real
	 * service's hosts at this server, and this server's own addresses at its /zero/ ones; "broken" answers an error.
	 */
	private JSONObject zeroRating() {
		if ("broken".equals(System.getProperty("standin.zero.rules"))) throw new ApiError(2, "Service temporarily unavailable", 500);
		boolean on = Boolean.getBoolean("standin.zero.rules");
		JSONArray rules = new JSONArray();
		if (on) {
			rules.put(new JSONObject().put("matcher", "^https?://(b-)?graph\\.facebook\\.com/method/").put("replacer", Store.base() + "/method/"));
			rules.put(new JSONObject().put("matcher", "^https?://(b-)?graph\\.facebook\\.com/").put("replacer", Store.base() + "/graph/"));
			rules.put(new JSONObject().put("matcher", "^https?://(b-)?api\\.facebook\\.com/method/").put("replacer", Store.base() + "/method/"));
			// and this server's own addresses (the JAD's), to its /zero/ ones
			rules.put(new JSONObject().put("matcher", "^http://127\\.0\\.0\\.1:([0-9]+)/(graph|method|img)/").put("replacer", "http://127.0.0.1:$1/zero/$2/"));
		}
		return new JSONObject().put("campaign_id", on ? "standin-local" : "standin-none").put("status", on ? "enabled" : "disabled")
				.put("ttl", 3600).put("rewrite_rules", rules);
	}

	// --- pictures

	private Res picture(Req r, String who) {
		String uid = who.equals("me") ? viewer(r) : who;
		int w = Integer.parseInt(r.p.getOrDefault("width", "50"));
		return picture("user", uid, w, Integer.parseInt(r.p.getOrDefault("height", String.valueOf(w))));
	}

	private Res image(Req r, String rest) {
		String[] parts = rest.split("/");
		if (parts.length != 2) throw new ApiError(803, "Unknown picture " + rest, 404);
		int w = Integer.parseInt(r.p.getOrDefault("w", "0"));
		return picture(parts[0], parts[1].replaceFirst("\\.(png|jpe?g)$", ""), w, Integer.parseInt(r.p.getOrDefault("h", String.valueOf(w))));
	}

	/** A picture w x h (0 = its own size for stored ones, 100 for drawn ones). */
	private Res picture(String kind, String id, int w, int h) {
		int dw = w > 0 ? Images.clamp(w) : 100, dh = h > 0 ? Images.clamp(h) : dw;
		Object o;
		synchronized (store) {
			o = switch (kind) {
				case "user" -> store.users.get(id);
				case "sticker" -> store.stickers.get(id);
				case "pack" -> store.packs.get(id);
				case "photo" -> store.photos.get(id);
				case "pic" -> store.pics.get(id);
				default -> null;
			};
		}
		byte[] img;
		if (o instanceof Store.User u) img = Images.avatar(u.color, dw, dh);
		else if (o instanceof Store.Sticker s) img = Images.sticker(s.shape(), s.color(), dw, dh);
		else if (o instanceof Store.Pack p) img = Images.sticker(p.stickers().isEmpty() ? "circle" : p.stickers().get(0).shape(), p.color(), dw, dh);
		else if (o instanceof Store.Photo p) img = Images.scale(p.data(), w > 0 ? dw : 0, h > 0 ? dh : 0);
		else if (o instanceof byte[] b) img = Images.scale(b, w > 0 ? dw : 0, h > 0 ? dh : 0);
		else throw new ApiError(803, "Unknown picture " + kind + "/" + id, 404);
		return new Res(200, Images.type(img), img, false);
	}
}
