package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Messenger backend (not the real service): the HTTP side on 127.0.0.1. Turns each exchange into a
 * {@link Req} (query, form and multipart parameters merged; the "method" parameter overrides GET/POST/DELETE as the
 * Graph API allows), hands it to {@link Api} and writes the {@link Res}, answering 304 when If-None-Match matches.
 */
final class Http {
	static final class Req {
		String method = "GET", path = "/";
		final Map<String, String> p = new LinkedHashMap<>(), headers = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String p(String k) { return p.get(k); }
	}

	record Res(int status, String type, byte[] body, boolean etag) {
		static Res json(Object o) { return json(200, o); }

		static Res json(int status, Object o) {
			return new Res(status, "application/json; charset=UTF-8", String.valueOf(o).getBytes(StandardCharsets.UTF_8), false);
		}

		Res withEtag() { return new Res(status, type, body, true); }
	}

	private final HttpServer server;

	Http(String host, int port, Api api) throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.createContext("/", ex -> {
			try (ex) {
				serve(ex, api);
			} catch (Exception e) {
				System.err.println("stand-in: " + e);
			}
		});
	}

	void start() { server.start(); }

	void stop() { server.stop(0); }

	private static void serve(HttpExchange ex, Api api) throws IOException {
		Req r = new Req();
		r.path = ex.getRequestURI().getRawPath();
		ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = r.headers.getOrDefault("content-type", "");
		if (ct.startsWith("multipart/")) multipart(body, ct, r);
		else if (body.length > 0 && !ct.contains("json")) form(new String(body, StandardCharsets.UTF_8), r.p);
		r.method = override(ex.getRequestMethod(), r.p("method"));
		String host = r.headers.get("host");
		Store.BASE.set(host != null && !host.isBlank() ? "http://" + host : null);
		Res res;
		try {
			res = api.handle(r);
		} finally {
			Store.BASE.remove();
		}
		byte[] out = res.body;
		int status = res.status;
		if (res.etag && status == 200) {
			String tag = etag(out);
			ex.getResponseHeaders().set("ETag", tag);
			if (tag.equals(r.headers.get("if-none-match"))) { status = 304; out = new byte[0]; }
		}
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.getResponseHeaders().set("Cache-Control", res.type.startsWith("image/") ? "max-age=86400" : "no-store");
		System.out.printf("%tT %s %s -> %d%n", new Date(), r.method, r.path, status);
		ex.sendResponseHeaders(status, status == 304 ? -1 : out.length);
		if (status != 304) try (OutputStream o = ex.getResponseBody()) { o.write(out); }
	}

	static String override(String method, String param) {
		return param != null && param.toUpperCase(Locale.ROOT).matches("GET|POST|DELETE") ? param.toUpperCase(Locale.ROOT) : method;
	}

	static String etag(byte[] body) {
		return "\"" + Integer.toHexString(Arrays.hashCode(body)) + Integer.toHexString(body.length) + "\"";
	}

	/** Adds the pairs of an x-www-form-urlencoded string (lenient: a value that is not well encoded is kept as is). */
	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** multipart/form-data: plain parts become parameters, parts with a filename become files. */
	private static void multipart(byte[] body, String ct, Req r) {
		int b = ct.indexOf("boundary=");
		if (b < 0) return;
		String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0) continue;
			String head = new String(part.substring(0, he).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] content = part.substring(he + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
					.getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("(?i)filename=\"").matcher(head);
			if (!name.find()) continue;
			if (file.find()) r.files.put(name.group(1), content);
			else r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
		}
	}
}
