package unnamed;

import java.util.Hashtable;

/**
 * Marks a conversation as read over HTTP, when the realtime channel (which
 * publishes /mark_thread) is down.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getApiUrl() + "messaging.markread"} (old REST API), parameters
 * {@code tid} (thread id), {@code read=true}, {@code format=json}, {@code locale}, {@code access_token}.
 * The answer is not read.
 */
public final class MarkReadRequest extends BaseBatchRequest {

	private String threadId;

	public MarkReadRequest(String tid) {
		threadId = tid;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	public final void addHeaders(Hashtable table) {
		table.put("tid", threadId);
		table.put("read", "true");
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("messaging.markread").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
