package unnamed;

import java.util.Hashtable;

/**
 * Mutes or unmutes the notifications of a conversation ("Notifications for
 * this conversation"). The mute time is read back from the thread's "mute" map
 * by the thread queries.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getApiUrl() + "messaging.mutethread"} (old REST API), parameters
 * {@code tid}, {@code mute_until} (0 = on, -1 = off, otherwise off until that time in epoch seconds),
 * {@code format=json}, {@code locale}, {@code access_token}. The answer is not read.
 */
public final class SetExpiryRequest extends BaseBatchRequest {

	private Conversation thread;

	/** Mute-until time in seconds */
	private long expiry;

	public SetExpiryRequest(Conversation t, long e) {
		thread = t;
		expiry = e;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	public final void addHeaders(Hashtable table) {
		table.put("tid", thread.getTitle());
		table.put("mute_until", Long.toString(expiry));
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("messaging.mutethread").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
