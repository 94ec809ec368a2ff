package unnamed;

import java.util.Hashtable;

/**
 * Uploads the stored analytics events.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getGraphUrl() + "logging_client_events"}, parameters
 * {@code message} = {@code {"time":"<s>","app_id":"<app id>","app_ver":"<MIDlet-Version>",
 * "uid":"<user id>","data":[<event>,<event>,...]}} (the events as AnalyticsStore joins them),
 * {@code format=json}, {@code access_token}. The answer is not read; a failure throws, so that the
 * caller queues the events again.
 */
public final class Uploader extends BaseBatchRequest {

	/** The events, JSON objects separated by commas */
	private String events;

	private long userId;

	public Uploader(String e, long u) {
		events = e;
		userId = u;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	public final void addHeaders(Hashtable table) {
		String message = (new StringBuffer())
				.append("{\"time\":\"").append(System.currentTimeMillis() / 1000L)
				.append("\",\"app_id\":\"").append(AppConfig.pageId)
				.append("\",\"app_ver\":\"").append(AppConfig.appVersion)
				.append("\",\"uid\":\"").append(userId)
				.append("\",\"data\":[").append(events != null ? events : "")
				.append("]}").toString();
		table.put("message", message);
		table.put("format", "json");
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append("logging_client_events").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
