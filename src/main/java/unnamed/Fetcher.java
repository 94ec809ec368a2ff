package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Fetches the zero-rating campaign of the user's mobile operator: the URL
 * rewrite rules that send the app's traffic to the operator's free hosts, and
 * whether the campaign is on. RuleRewriter installs the rules.
 * <p>
 * Endpoint: GET {@code BoundsUtil.getApiUrl() + "mobile.zeroCampaign"} (old REST API), parameters
 * {@code carrier_mcc}, {@code carrier_mnc}, {@code sim_mcc}, {@code sim_mnc} (when the phone reports
 * them), {@code format=json}, {@code locale}, {@code access_token}. Answer:
 * {@code {"campaign_id":"...","status":"enabled","ttl":3600,"rewrite_rules":[{"matcher":"<regex>",
 * "replacer":"<replacement with $n>"},...]}}. The last answer is kept in the private file area
 * ("zero_rules"); {@link #notified} is true when the answer belongs to the campaign the user has
 * already been told about.
 * <p>
 * The request itself is sent without the URL rewriter (HttpClient.cancel()), which it feeds.
 */
public final class Fetcher extends BaseBatchRequest {

	/** The rewrite rules, or null when the campaign has none */
	public RewriteRule[] rules;

	/** True when the user already knows about this campaign */
	public boolean notified;

	/** True when the campaign is on */
	public boolean enabled;

	/** Seconds until the rules should be fetched again */
	public long refreshSeconds;

	/** The campaign id, which the megaphone request is made for */
	public String megaphoneSource;

	/** The answer kept between runs. */
	private static final class SavedRules extends CacheableRecord {
		String json;

		SavedRules() {
			super("zero_rules");
		}

		public final void readFrom(DataInputStream in, String version) throws IOException {
			json = BaseRecord.readString(in);
		}

		public final void writeTo(DataOutputStream out, String version) {
			try {
				BaseRecord.writeString(json, out);
			} catch (Throwable t) {
				throw rethrow(t);
			}
		}
	}

	/** Fetches the campaign from the server. */
	public final void fetch(BaseRecord record) {
		execute(record);
	}

	/** Uses the kept answer when there is one, otherwise fetches the campaign from the server. */
	public final void loadCached() {
		SavedRules saved = new SavedRules();
		if (saved.load() && saved.json != null) {
			try {
				parse(saved.json);
				notified = true;
				return;
			} catch (ParseException e) {
			}
		}
		getMode();
	}

	public final void onResponse(String response, BaseRecord record)
			throws ParseException {
		parse(response);
		SavedRules saved = new SavedRules();
		String previousCampaign = null;
		if (saved.load() && saved.json != null) {
			try {
				previousCampaign = new JsonObject(saved.json).getString("campaign_id");
			} catch (ParseException e) {
			}
		}
		notified = megaphoneSource != null && megaphoneSource.equals(previousCampaign);
		saved.json = response;
		saved.saveAsync();
	}

	private void parse(String response) throws ParseException {
		JsonObject json = new JsonObject(response);
		megaphoneSource = json.getString("campaign_id");
		enabled = "enabled".equalsIgnoreCase(json.getString("status"));
		String ttl = json.getString("ttl");
		refreshSeconds = ttl != null && ttl.length() > 0 ? Long.parseLong(ttl) : 3600L;
		JsonArray list = json.getJsonArray("rewrite_rules");
		if (list == null || list.size() == 0) {
			rules = null;
			return;
		}
		rules = new RewriteRule[list.size()];
		for (int i = 0; i < rules.length; i++) {
			JsonObject rule = list.getJsonObject(i);
			rules[i] = new RewriteRule(rule.getString("matcher"), rule.getString("replacer"));
		}
	}

	public final void addHeaders(Hashtable table) {
		// the rules request must not go through the rewriter it feeds
		client.cancel();
		putIfKnown(table, "carrier_mcc", (byte) 5);
		putIfKnown(table, "carrier_mnc", (byte) 6);
		putIfKnown(table, "sim_mcc", (byte) 7);
		putIfKnown(table, "sim_mnc", (byte) 8);
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		// before sign-in there is no user token yet: the rules are asked for without one
		String token = SessionManager.getInstance().getUserLogin();
		if (token != null && token.length() > 0) {
			table.put("access_token", token);
		}
	}

	private static void putIfKnown(Hashtable table, String name, byte property) {
		String value = Launcher2.getInstance().getDeviceProperty(property);
		if (value != null && value.length() > 0) {
			table.put(name, value);
		}
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("mobile.zeroCampaign").toString();
	}

	public final byte getMethod() {
		return 2;
	}

	/** Rethrows any throwable, checked or not, without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
