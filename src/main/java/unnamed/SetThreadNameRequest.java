/*
 * Renames a thread through the REST method messaging.setthreadname, passing the thread's title as
 * tid along with the new name. The response is ignored.
 */
package unnamed;

import java.util.Hashtable;

public final class SetThreadNameRequest extends BaseBatchRequest {

	private String threadName;
	private Conversation thread;

	public SetThreadNameRequest(Conversation t, String n) {
		threadName = n;
		thread = t;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	public final void addHeaders(Hashtable table) {
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("client_country_code", "US");
		table.put("format", "json");
		table.put("tid", thread.getTitle());
		table.put("name", threadName);
		table.put("fb_api_req_friendly_name", "setThreadName");
		// format is put a second time with the same value; the Hashtable keeps one entry, so this
		// put changes nothing.
		table.put("format", "json");
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("messaging.setthreadname").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
