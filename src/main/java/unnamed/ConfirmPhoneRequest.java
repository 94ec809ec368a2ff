/*
 * Sends a phone confirmation code to the REST method user.confirmMessengerPhone with the session
 * access token, and ignores the response.
 */
package unnamed;

import java.util.Hashtable;

public final class ConfirmPhoneRequest extends BaseBatchRequest {

	/** Phone confirmation code */
	private String code;

	public ConfirmPhoneRequest(String c) {
		code = c;
		// The request is marked uncached at construction, before any parameters are built.
		setUncached();
	}

	public final void addHeaders(Hashtable table) {
		table.put("code", code);
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("user.confirmMessengerPhone").toString();
	}

	public final byte getMethod() {
		return 3;
	}

	public final void onResponse(String response, BaseRecord record) {

	}
}
