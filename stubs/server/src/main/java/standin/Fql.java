package standin;

import java.math.BigDecimal;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Messenger backend (not the real service): a parser and evaluator for the subset of FQL the app
 * sends, run against the store. Grammar:
 * <pre>
 *   SELECT col[, col...] | * FROM table | #query [WHERE cond] [ORDER BY col [ASC|DESC][, ...]] [LIMIT n [OFFSET m] | LIMIT m, n]
 *   cond: cond AND cond | cond OR cond | NOT cond | (cond) | x op y (=, !=, &lt;&gt;, &lt;, &gt;, &lt;=, &gt;=) | x [NOT] IN (list | SELECT ...)
 *   x, y: column (a.b reads into objects and arrays), number, 'string', "string", me(), now()
 * </pre>
 * A multi-query {"name":"FQL",...} is answered as {"data":[{"name":..,"fql_result_set":[..]}]}; "#name" reads the
 * result of another query of the same request. Errors: 601 parse, 602 unknown column, 603 unknown table.
 */
final class Fql {
	private interface Val { Object get(JSONObject row); }

	private interface Cond { boolean test(JSONObject row); }

	private final class Query {
		final List<String> cols = new ArrayList<>();
		final Set<String> used = new LinkedHashSet<>();
		final Map<String, Set<String>> literals = new HashMap<>();
		final List<String[]> order = new ArrayList<>();
		String table;
		Cond where = r -> true;
		int limit = -1, offset;
	}

	private final Store store;
	private final String viewer;
	private final JSONObject queries;
	private final Map<String, List<JSONObject>> results = new HashMap<>();
	private final Map<String, List<String>> resultCols = new HashMap<>();
	private final Set<String> running = new HashSet<>();
	private List<String> toks;
	private int pos;

	private Fql(Store store, String viewer, JSONObject queries) {
		this.store = store;
		this.viewer = viewer;
		this.queries = queries;
	}

	/** Answers the q parameter: a multi-query JSON object or a single query. */
	static JSONObject answer(Store store, String viewer, String q) {
		if (q == null || q.isBlank()) throw new ApiError(601, "(#601) Parser error: the q parameter is empty", 400);
		q = q.trim();
		if (!q.startsWith("{")) {
			JSONObject one = new JSONObject().put("query1", q);
			return new JSONObject().put("data", new JSONArray(new Fql(store, viewer, one).result("query1")));
		}
		JSONObject qs;
		try {
			qs = new JSONObject(q);
		} catch (Exception e) {
			throw new ApiError(601, "(#601) Parser error: q is not a JSON object of queries", 400);
		}
		Fql f = new Fql(store, viewer, qs);
		JSONArray data = new JSONArray();
		for (String name : new TreeSet<>(qs.keySet()))
			data.put(new JSONObject().put("name", name).put("fql_result_set", new JSONArray(f.result(name))));
		return new JSONObject().put("data", data);
	}

	private List<JSONObject> result(String name) {
		List<JSONObject> r = results.get(name);
		if (r != null) return r;
		if (!queries.has(name)) throw new ApiError(601, "(#601) Parser error: unknown query #" + name, 400);
		if (!running.add(name)) throw new ApiError(601, "(#601) Parser error: queries #" + name + " depend on each other", 400);
		List<String> saved = toks;
		int savedPos = pos;
		toks = tokenize(queries.getString(name));
		pos = 0;
		Query q = parseQuery();
		if (pos < toks.size()) throw parseError("unexpected '" + toks.get(pos) + "'");
		toks = saved;
		pos = savedPos;
		r = run(q);
		results.put(name, r);
		resultCols.put(name, q.cols);
		running.remove(name);
		return r;
	}

	// --- tokens

	private static List<String> tokenize(String s) {
		List<String> out = new ArrayList<>();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) { i++; continue; }
			int j = i + 1;
			if (c == '\'' || c == '"') {
				StringBuilder b = new StringBuilder().append('\'');
				for (; j < n && s.charAt(j) != c; j++) b.append(s.charAt(j) == '\\' && j + 1 < n ? s.charAt(++j) : s.charAt(j));
				if (j >= n) throw new ApiError(601, "(#601) Parser error: unterminated string", 400);
				out.add(b.toString());
				i = j + 1;
				continue;
			}
			if (c == '#') while (j < n && !Character.isWhitespace(s.charAt(j)) && ",()".indexOf(s.charAt(j)) < 0) j++;
			else if (Character.isLetter(c) || c == '_') while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_.".indexOf(s.charAt(j)) >= 0)) j++;
			else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) j++;
			else if ((c == '<' || c == '>' || c == '!') && j < n && (s.charAt(j) == '=' || (c == '<' && s.charAt(j) == '>'))) j++;
			else if ("=<>(),*".indexOf(c) < 0) throw new ApiError(601, "(#601) Parser error: unexpected '" + c + "'", 400);
			out.add(s.substring(i, j));
			i = j;
		}
		return out;
	}

	private String peek() { return pos < toks.size() ? toks.get(pos) : ""; }

	private boolean kw(String k) {
		if (peek().equalsIgnoreCase(k)) { pos++; return true; }
		return false;
	}

	private void expect(String k) { if (!kw(k)) throw parseError("expected " + k + " but found '" + peek() + "'"); }

	private String next() {
		if (pos >= toks.size()) throw parseError("unexpected end of query");
		return toks.get(pos++);
	}

	private static ApiError parseError(String m) { return new ApiError(601, "(#601) Parser error: " + m, 400); }

	private static boolean isIdent(String t) { return !t.isEmpty() && (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_'); }

	// --- parser

	private Query parseQuery() {
		Query q = new Query();
		expect("SELECT");
		do {
			String c = next();
			if (!c.equals("*") && !isIdent(c)) throw parseError("bad column '" + c + "'");
			q.cols.add(c);
		} while (kw(","));
		expect("FROM");
		q.table = next();
		if (q.table.startsWith("#")) result(q.table.substring(1)); // evaluates what it depends on first
		else if (!Store.SCHEMA.containsKey(q.table)) throw new ApiError(603, "(#603) Unknown table: " + q.table, 400);
		// The WHERE clause is not checked for an indexable column, so any condition or none at all
		// is accepted; Facebook's FQL turned such queries away with error 604, which this stub
		// never gives.
		if (kw("WHERE")) q.where = parseOr(q);
		if (kw("ORDER")) {
			expect("BY");
			do {
				String c = next();
				q.used.add(c);
				boolean desc = kw("DESC");
				if (!desc) kw("ASC");
				q.order.add(new String[]{c, desc ? "DESC" : "ASC"});
			} while (kw(","));
		}
		if (kw("LIMIT")) {
			q.limit = number(next());
			if (kw(",")) { q.offset = q.limit; q.limit = number(next()); }
			else if (kw("OFFSET")) q.offset = number(next());
		}
		for (String c : q.cols) if (!c.equals("*")) q.used.add(c);
		List<String> known = q.table.startsWith("#") ? resultCols.get(q.table.substring(1)) : Store.SCHEMA.get(q.table);
		for (String c : q.used) {
			String root = c.split("\\.")[0];
			// Only the short column lists of Store.SCHEMA count here, so a column that Facebook's
			// FQL user table does have, such as birthday or sex, answers 602 in this stub.
			if (!known.contains(root) && !known.contains("*"))
				throw new ApiError(602, "(#602) " + root + " is not a member of the " + q.table + " table.", 400);
		}
		// SELECT * is accepted and replaced by every column known for the table or for the named
		// query's result; Facebook's FQL does not accept * and answers such a query with an error.
		if (q.cols.contains("*")) { q.cols.clear(); q.cols.addAll(known); }
		return q;
	}

	private static int number(String t) {
		try {
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			throw parseError("expected a number but found '" + t + "'");
		}
	}

	private Cond parseOr(Query q) {
		Cond c = parseAnd(q);
		while (kw("OR")) { Cond a = c, b = parseAnd(q); c = r -> a.test(r) || b.test(r); }
		return c;
	}

	private Cond parseAnd(Query q) {
		Cond c = parseNot(q);
		while (kw("AND")) { Cond a = c, b = parseNot(q); c = r -> a.test(r) && b.test(r); }
		return c;
	}

	private Cond parseNot(Query q) {
		if (kw("NOT")) { Cond c = parseNot(q); return r -> !c.test(r); }
		if (peek().equals("(")) {
			pos++;
			Cond c = parseOr(q);
			expect(")");
			return c;
		}
		String leftTok = peek();
		Val left = parseValue(q);
		boolean not = kw("NOT");
		if (kw("IN")) {
			expect("(");
			Set<String> set = new HashSet<>();
			if (peek().equalsIgnoreCase("SELECT")) {
				Query sub = parseQuery();
				if (sub.cols.size() != 1) throw parseError("a subquery selects one column");
				for (JSONObject row : run(sub)) flatten(row.opt(sub.cols.get(0)), set);
			} else {
				do {
					String t = peek();
					Object v = parseValue(q).get(null);
					set.add(key(v));
					if (isIdent(leftTok)) q.literals.computeIfAbsent(leftTok, k -> new LinkedHashSet<>()).add(t.replace("'", ""));
				} while (kw(","));
			}
			expect(")");
			return r -> {
				Set<String> vals = new HashSet<>();
				flatten(left.get(r), vals);
				boolean in = vals.stream().anyMatch(set::contains);
				return not != in;
			};
		}
		if (not) throw parseError("expected IN after NOT");
		String op = next();
		String rightTok = peek();
		Val right = parseValue(q);
		if (op.equals("=") && isIdent(leftTok) && !isIdent(rightTok))
			q.literals.computeIfAbsent(leftTok, k -> new LinkedHashSet<>()).add(rightTok.replace("'", ""));
		if (!List.of("=", "!=", "<>", "<", ">", "<=", ">=").contains(op)) throw parseError("unknown operator '" + op + "'");
		return r -> {
			Integer c = cmpOrNull(left.get(r), right.get(r));
			return c != null && switch (op) {
				case "=" -> c == 0;
				case "<" -> c < 0;
				case ">" -> c > 0;
				case "<=" -> c <= 0;
				case ">=" -> c >= 0;
				default -> c != 0;
			};
		};
	}

	private Val parseValue(Query q) {
		String t = next();
		if (t.startsWith("'")) { String s = t.substring(1); return r -> s; }
		if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '-') { BigDecimal d = new BigDecimal(t); return r -> d; }
		if (!isIdent(t)) throw parseError("unexpected '" + t + "'");
		if (peek().equals("(")) {
			pos++;
			expect(")");
			if (t.equalsIgnoreCase("me")) return r -> viewer;
			if (t.equalsIgnoreCase("now")) { long now = System.currentTimeMillis() / 1000; return r -> now; }
			throw parseError("unknown function " + t + "()");
		}
		q.used.add(t);
		String[] path = t.split("\\.");
		return r -> path(r, path, 0);
	}

	// --- evaluation

	private List<JSONObject> run(Query q) {
		List<JSONObject> rows = q.table.startsWith("#") ? result(q.table.substring(1)) : store.table(q.table, viewer, q.literals);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) if (q.where.test(r)) out.add(r);
		if (!q.order.isEmpty()) out.sort((a, b) -> {
			for (String[] o : q.order) {
				int c = cmp(path(a, o[0].split("\\."), 0), path(b, o[0].split("\\."), 0));
				if (c != 0) return o[1].equals("DESC") ? -c : c;
			}
			return 0;
		});
		int from = Math.min(q.offset, out.size()), to = q.limit < 0 ? out.size() : Math.min(out.size(), from + q.limit);
		List<JSONObject> page = new ArrayList<>();
		for (JSONObject r : out.subList(from, to)) {
			JSONObject p = new JSONObject();
			for (String c : q.cols) p.put(c, Optional.ofNullable(path(r, c.split("\\."), 0)).orElse(JSONObject.NULL));
			page.add(p);
		}
		return page;
	}

	private static Object path(Object o, String[] path, int i) {
		if (o == null || o == JSONObject.NULL) return null;
		if (i == path.length) return o;
		if (o instanceof JSONArray a) {
			JSONArray out = new JSONArray();
			for (Object e : a) {
				Object v = path(e, path, i);
				if (v != null) out.put(v);
			}
			return out;
		}
		return o instanceof JSONObject j ? path(j.opt(path[i]), path, i + 1) : null;
	}

	private static void flatten(Object v, Set<String> into) {
		if (v instanceof JSONArray a) a.forEach(e -> flatten(e, into));
		else if (v != null && v != JSONObject.NULL) into.add(key(v));
	}

	private static BigDecimal num(Object o) {
		if (o instanceof Boolean b) return b ? BigDecimal.ONE : BigDecimal.ZERO;
		if (o instanceof Number || (o instanceof String s && s.matches("-?\\d+(\\.\\d+)?"))) return new BigDecimal(o.toString());
		return null;
	}

	/** Values compare as numbers when both are numbers (or numeric strings), else as strings. */
	private static String key(Object o) {
		BigDecimal n = num(o);
		return n != null ? n.stripTrailingZeros().toPlainString() : String.valueOf(o);
	}

	private static Integer cmpOrNull(Object a, Object b) {
		if (a == null || b == null || a == JSONObject.NULL || b == JSONObject.NULL) return null;
		return cmp(a, b);
	}

	private static int cmp(Object a, Object b) {
		boolean an = a == null || a == JSONObject.NULL, bn = b == null || b == JSONObject.NULL;
		if (an || bn) return an == bn ? 0 : (an ? -1 : 1);
		BigDecimal x = num(a), y = num(b);
		return x != null && y != null ? x.compareTo(y) : String.valueOf(a).compareTo(String.valueOf(b));
	}
}
