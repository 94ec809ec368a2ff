/*
 * Removes a push token registration through user.unregisterPushCallback. It uses the same
 * protocol_params shape as registration, minus the device id.
 */
package unnamed;

import java.util.Hashtable;

public final class UnregisterPushCallbackRequest extends BaseBatchRequest {

	private String token;

	public UnregisterPushCallbackRequest(String t) {
		token = t;
	}

	public final void addHeaders(Hashtable table) {
		table.put("protocol_params", (new StringBuffer())
				.append("{'token':'").append(token).append(
						"','transmitter_type_id':'").append(
						AppConfig.pageId).append("','app_version':'").append(
						AppConfig.appVersion).append("'}").toString());
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
		table.put("format", "JSON");
		table.put("locale", Localizer.getCurrentBundle().name);
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("user.unregisterPushCallback").toString();
	}

	public final byte getMethod() {
		return 2;
	}

	public final void onResponse(String response, BaseRecord record)
			throws ApiError {
		// A reply counts as success if "true" appears anywhere in it; otherwise an OAuth unknown
		// error is thrown.
		if (response.indexOf("true") < 0)
			throw ApiError.oauthUnknown();
		else
			return;
	}
}
