/*
 * Registers a push token with the REST method user.registerPushCallback. The token, device id,
 * page id and app version are packed into one protocol_params string.
 */
package unnamed;

import java.util.Hashtable;

public final class RegisterPushCallbackRequest extends BaseBatchRequest {

	private String token;

	public RegisterPushCallbackRequest(String t) {
		token = t;
	}

	public final void addHeaders(Hashtable table) {
		table.put("locale", Localizer.getCurrentBundle().name);
		// protocol_params is a single-quoted object built by plain concatenation. Device property
		// 10 supplies device_id.
		table
				.put(
						"protocol_params",
						(new StringBuffer())
								.append("{'token':'")
								.append(token)
								.append("','device_id':'")
								.append(
										Launcher2
												.getInstance()
												.getDeviceProperty(
														(byte) 10))
								.append("','transmitter_type_id':'")
								.append(AppConfig.pageId)
								.append("','app_version':'")
								.append(AppConfig.appVersion).append("'}")
								.toString());
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
		table.put("format", "JSON");
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("user.registerPushCallback").toString();
	}

	public final byte getMethod() {
		return 2;
	}

	public final void onResponse(String response, BaseRecord record)
			throws ApiError {
		// Any response text containing "true" counts as success; otherwise an OAuth unknown error
		// is raised.
		if (response.indexOf("true") < 0)
			throw ApiError.oauthUnknown();
		else
			return;
	}
}
