/*
 * Turns contact sync on or off through the Graph endpoint me/contactsmessengersync and checks the
 * reply.
 */
package unnamed;

import java.util.Hashtable;

public final class ContactSyncEnabledRequest extends BaseBatchRequest {

	/** Turn contact sync on or off */
	private boolean enabled;

	public ContactSyncEnabledRequest(boolean e) {
		enabled = e;
	}

	public final void onResponse(String response, BaseRecord record)
			throws ApiError {
		// Success is judged by a plain substring search. The response must contain the text "true"
		// or "false" matching the sent flag anywhere in it; otherwise an OAuth unknown error is
		// thrown.
		if (response.indexOf((new StringBuffer()).append(enabled)
				.toString()) < 0)
			throw ApiError.oauthUnknown();
	}

	public final void addHeaders(Hashtable table) {
		table.put("enabled", (new StringBuffer()).append(enabled)
				.toString());
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append("me/contactsmessengersync").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
