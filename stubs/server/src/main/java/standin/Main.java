package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Stand-in for the Messenger backend (not the real service): starts the HTTP API and the MQTT broker on 127.0.0.1.
 * <pre>
 *   java -jar target/standin-server.jar [httpPort [mqttPort [seed.json]]]
 *   system properties: -Dstandin.http.port=8080 -Dstandin.mqtt.port=1883 -Dstandin.seed=path/to/seed.json
 *     -Dstandin.sessions=path/to/sessions.json (the sessions given out and not ended; default: beside the jar)
 * </pre>
 * Graph API at http://127.0.0.1:PORT/graph/, REST methods at http://127.0.0.1:PORT/method/, MQTT at 127.0.0.1:MQTT.
 */
public final class Main {
	private Main() { }

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int http = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.http.port", "8080"));
		int mqtt = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("standin.mqtt.port", "1883"));
		Path seed = seedFile(args.length > 2 ? args[2] : System.getProperty("standin.seed"));
		Path sessions = Path.of(System.getProperty("standin.sessions", jarDir().resolve("sessions.json").toString()));
		String host = "127.0.0.1";
		Store.defaultBase = "http://" + host + ":" + http;
		Store store = new Store(seed, sessions);
		Realtime realtime = new Realtime(store);
		realtime.start(host, mqtt);
		Http server = new Http(host, http, new Api(store));
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.stop();
			realtime.stop();
		}));
		System.out.printf("stand-in Messenger backend: graph %1$s/graph/  rest %1$s/method/  mqtt %2$s:%3$d  seed %4$s%n",
				Store.defaultBase, host, mqtt, seed);
	}

	private static Path jarDir() {
		try {
			return Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		} catch (Exception e) {
			return Path.of(".");
		}
	}

	private static Path seedFile(String given) {
		if (given != null) return Path.of(given);
		for (Path p : List.of(Path.of("seed.json"), Path.of("stubs/server/seed.json"), jarDir().resolve("../seed.json")))
			if (Files.isRegularFile(p)) return p.normalize();
		throw new IllegalStateException("seed.json not found: pass its path as the third argument or -Dstandin.seed");
	}
}
