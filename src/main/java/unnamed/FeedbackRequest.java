package unnamed;

import java.util.Hashtable;

/**
 * Sends the text of the "Report a problem" / "General feedback" form, with
 * details about the phone and the app.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getGraphUrl() + "me/bugs"}, parameters {@code description} (the
 * text), {@code app_version} (MIDlet-Version), {@code platform} and {@code platform_version} (from
 * microedition.platform), {@code format=json}, {@code locale}, {@code access_token}. The answer is not read.
 */
public final class FeedbackRequest extends BaseBatchRequest {

	private String text;

	public FeedbackRequest(String t) {
		text = t;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	public final void addHeaders(Hashtable table) {
		table.put("description", text);
		if (AppConfig.appVersion != null)
			table.put("app_version", AppConfig.appVersion);
		String platform = Launcher2.getPlatformName();
		if (platform != null)
			table.put("platform", platform);
		Object version = Launcher2.getPlatformVersion();
		if (version != null)
			table.put("platform_version", version);
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append("me/bugs").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
