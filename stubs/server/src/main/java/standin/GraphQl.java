package standin;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Messenger backend (not the real service): the old "graphql" call syntax the app sends, parsed and
 * resolved against the store. Syntax: {@code field(.call(args))* {sub, fields}}; roots {@code viewer()} and
 * {@code nodes(id,...)}. Types: viewer, sticker_store (tray_packs, available_packs), connections
 * (calls first(n), after(cursor); fields nodes, page_info{end_cursor,has_next_page}), sticker packs, stickers
 * and images (calls size(w[,h]), scale(n), media_type(t); fields uri, width, height). Also the persisted contact-name
 * query (query_id + query_params).
 */
final class GraphQl {
	static final String CONTACT_NAMES_QUERY = "10152435354056729";

	private record Field(String name, Map<String, List<String>> calls, List<Field> sel) { }

	private record Viewer(String uid) { }

	private record StickerStore(String uid) { }

	private record Conn(List<?> items, int end, int total) { }

	private record Img(String path, int w, int h) { }

	private record Buttons(Store.Pack pack) { }

	private final Store store;
	private final String viewer;
	private final String src;
	private int p;

	private GraphQl(Store store, String viewer, String src) {
		this.store = store;
		this.viewer = viewer;
		this.src = src;
	}

	static JSONObject answer(Store store, String viewer, String q) {
		if (q == null || q.isBlank()) throw new ApiError(100, "Missing query", 400);
		GraphQl g = new GraphQl(store, viewer, q);
		List<Field> roots = g.fields();
		if (g.p < q.length()) throw new ApiError(100, "Query syntax error at " + g.p, 400);
		JSONObject out = new JSONObject();
		synchronized (store) {
			for (Field f : roots) {
				if (f.name.equals("viewer")) out.put("viewer", g.render(new Viewer(viewer), f));
				else if (f.name.equals("nodes") || f.name.equals("node"))
					for (String id : f.calls.getOrDefault(f.name, List.of())) out.put(id, g.render(g.node(id), f));
				else throw new ApiError(100, "Unknown root field " + f.name, 400);
			}
		}
		return out;
	}

	/** The persisted query the app runs by id: names of synced phone contacts. */
	static JSONObject persisted(Store store, String viewer, String id, String params) {
		if (!CONTACT_NAMES_QUERY.equals(id)) throw new ApiError(100, "Unknown query_id " + id, 400);
		JSONObject out = new JSONObject();
		JSONArray ids = new JSONObject(params == null ? "{}" : params).optJSONArray("contact_ids", new JSONArray());
		synchronized (store) {
			Store.User me = store.user(viewer);
			for (Object o : ids) {
				Store.User u = store.user(me.contacts.get(String.valueOf(o)));
				if (u == null) continue;
				int last = u.name.indexOf(' ') + 1;
				out.put(String.valueOf(o), new JSONObject()
						.put("structured_name", new JSONObject().put("text", u.name).put("parts", new JSONArray()
								.put(new JSONObject().put("part", "first").put("offset", 0).put("length", u.first.length()))
								.put(new JSONObject().put("part", "last").put("offset", last).put("length", u.name.length() - last))))
						.put("represented_profile", new JSONObject().put("id", u.uid).put("name", u.name)
								.put("is_messenger_user", u.messenger)));
			}
		}
		return out;
	}

	// --- parser

	private void ws() { while (p < src.length() && Character.isWhitespace(src.charAt(p))) p++; }

	private boolean eat(char c) {
		ws();
		if (p < src.length() && src.charAt(p) == c) { p++; return true; }
		return false;
	}

	private String name() {
		ws();
		int s = p;
		while (p < src.length() && (Character.isLetterOrDigit(src.charAt(p)) || src.charAt(p) == '_')) p++;
		if (s == p) throw new ApiError(100, "Query syntax error at " + p + ": expected a name", 400);
		return src.substring(s, p);
	}

	private List<String> args() {
		int depth = 1, s = p;
		while (p < src.length() && depth > 0) {
			char c = src.charAt(p++);
			if (c == '(') depth++;
			else if (c == ')') depth--;
		}
		if (depth > 0) throw new ApiError(100, "Query syntax error: unclosed (", 400);
		String a = src.substring(s, p - 1).trim();
		List<String> out = new ArrayList<>();
		if (!a.isEmpty()) for (String x : a.split(",")) out.add(x.trim().replaceAll("^[\"']|[\"']$", ""));
		return out;
	}

	private List<Field> fields() {
		List<Field> out = new ArrayList<>();
		do {
			String n = name();
			Map<String, List<String>> calls = new LinkedHashMap<>();
			if (eat('(')) calls.put(n, args());
			while (eat('.')) {
				String c = name();
				if (!eat('(')) throw new ApiError(100, "Query syntax error: expected ( after ." + c, 400);
				calls.put(c, args());
			}
			List<Field> sel = null;
			if (eat('{')) {
				sel = fields();
				if (!eat('}')) throw new ApiError(100, "Query syntax error at " + p + ": expected }", 400);
			}
			out.add(new Field(n, calls, sel));
		} while (eat(','));
		return out;
	}

	// --- resolution

	private Object node(String id) {
		if (store.stickers.containsKey(id)) return store.stickers.get(id);
		if (store.packs.containsKey(id)) return store.packs.get(id);
		throw new ApiError(100, "Unknown node " + id, 400);
	}

	private Object render(Object v, Field f) {
		if (f.sel == null && v instanceof Img i) // an image without sub-fields gives all of them
			return new JSONObject().put("uri", field(i, new Field("uri", Map.of(), null))).put("width", i.w).put("height", i.h);
		if (f.sel == null) return v == null ? JSONObject.NULL : v;
		if (v instanceof List<?> l) {
			JSONArray a = new JSONArray();
			for (Object e : l) a.put(render(e, f));
			return a;
		}
		JSONObject o = new JSONObject();
		for (Field s : f.sel) o.put(s.name, render(field(v, s), s));
		return o;
	}

	private Object field(Object o, Field f) {
		String n = f.name;
		if (o instanceof Viewer v) {
			if (n.equals("sticker_store")) return new StickerStore(v.uid);
			if (n.equals("id")) return v.uid;
		} else if (o instanceof StickerStore s) {
			Store.User u = store.user(s.uid);
			switch (n) {
				case "tray_packs": return conn(u.tray.stream().map(store.packs::get).filter(Objects::nonNull).toList(), f);
				case "available_packs": return conn(new ArrayList<>(store.packs.values()), f);
				default:
			}
		} else if (o instanceof Conn c) {
			switch (n) {
				case "nodes": return c.items;
				case "page_info": return new JSONObject().put("end_cursor", c.end > 0 ? cursor(c.end) : JSONObject.NULL)
						.put("has_next_page", c.end < c.total);
				default:
			}
		} else if (o instanceof JSONObject j && j.has(n)) { // page_info
			return j.get(n);
		} else if (o instanceof Store.Pack k) {
			switch (n) {
				case "id": return k.id();
				case "name": return k.name();
				case "artist": return k.artist();
				case "price": return k.price();
				case "tray_button": return new Buttons(k);
				case "thumbnail_image": return img("/img/pack/" + k.id(), 64, f);
				case "stickers": return conn(k.stickers(), f);
				default:
			}
		} else if (o instanceof Buttons b) {
			if (n.equals("normal") || n.equals("selected")) return img("/img/pack/" + b.pack.id(), 32, f);
		} else if (o instanceof Store.Sticker s) {
			switch (n) {
				case "id": return s.id();
				case "image": case "preview_image": case "thumbnail_image": return img("/img/sticker/" + s.id(), 120, f);
				default:
			}
		} else if (o instanceof Img i) {
			switch (n) {
				case "uri": case "url": return Store.base() + i.path + "?w=" + i.w + "&h=" + i.h;
				case "width": return i.w;
				case "height": return i.h;
				default:
			}
		}
		throw new ApiError(100, "Unknown field " + n + " on " + (o == null ? "null" : o.getClass().getSimpleName()), 400);
	}

	private static String cursor(int i) { return Base64.getEncoder().encodeToString(("cursor:" + i).getBytes()); }

	private static Conn conn(List<?> all, Field f) {
		int from = 0, n = all.size();
		List<String> after = f.calls.get("after"), first = f.calls.get("first");
		if (after != null && !after.isEmpty() && !after.get(0).equals("null")) {
			try {
				from = Integer.parseInt(new String(Base64.getDecoder().decode(after.get(0))).substring(7));
			} catch (RuntimeException e) {
				throw new ApiError(100, "Bad cursor " + after.get(0), 400);
			}
		}
		from = Math.min(from, all.size());
		if (first != null && !first.isEmpty()) n = Integer.parseInt(first.get(0));
		int end = Math.min(all.size(), from + n);
		return new Conn(all.subList(from, end), end, all.size());
	}

	private static Img img(String path, int size, Field f) {
		int w = size, h = size;
		List<String> sz = f.calls.get("size"), scale = f.calls.get("scale");
		if (sz != null && !sz.isEmpty()) {
			w = Integer.parseInt(sz.get(0));
			h = sz.size() > 1 ? Integer.parseInt(sz.get(1)) : w;
		}
		if (scale != null && !scale.isEmpty()) {
			double s = Double.parseDouble(scale.get(0));
			w = (int) Math.round(w * s);
			h = (int) Math.round(h * s);
		}
		return new Img(path, Math.max(1, Math.min(w, 1024)), Math.max(1, Math.min(h, 1024)));
	}
}
