package unnamed;

import java.util.Hashtable;

/**
 * Logs in with an e-mail address or phone number and a password.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getApiUrl() + "auth.login"} (old REST API), parameters
 * {@code email}, {@code password}, {@code credentials_type=password}, {@code generate_machine_id=1},
 * {@code generate_session_cookies=0}, {@code format=json}, {@code locale} and the app token
 * {@code access_token=<app id>|<app secret>} (as SubnoDecryptRequest sends it).
 * Answer: {@code {"session_key":"...","uid":123,"secret":"...","access_token":"...","machine_id":"..."}},
 * read into the SessionCredentials record. Errors come back as ApiError (406 = login approval code needed).
 */
public final class LoginRequest extends BaseBatchRequest {

	private String user;
	private String password;

	public LoginRequest(String u, String p) {
		user = u;
		password = p;
	}

	public final void onResponse(String response, BaseRecord record)
			throws ParseException {
		JsonObject json = new JsonObject(response);
		SessionCredentials credentials = (SessionCredentials) record;
		credentials.setSessionKey(json.getString("session_key"));
		String uid = json.getString("uid");
		if (uid != null && uid.length() > 0) {
			credentials.setUid(Long.parseLong(uid));
		}
		credentials.setSecret(json.getString("secret"));
		credentials.setAccessToken(json.getString("access_token"));
		credentials.setMachineId(json.getString("machine_id"));
	}

	public final void addHeaders(Hashtable table) {
		table.put("email", user);
		table.put("password", password);
		table.put("credentials_type", "password");
		table.put("generate_machine_id", "1");
		table.put("generate_session_cookies", "0");
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", (new StringBuffer()).append(AppConfig.pageId)
				.append("|").append(AppConfig.appToken).toString());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("auth.login").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
