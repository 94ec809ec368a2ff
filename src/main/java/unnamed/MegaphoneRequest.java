package unnamed;

import java.util.Hashtable;

/**
 * Fetches the "megaphone" of a zero-rating campaign: the notice that tells the
 * user that the operator carries the app's data for free, with a link.
 * RuleRewriter runs it with the campaign id that Fetcher read.
 * <p>
 * Endpoint: GET {@code BoundsUtil.getApiUrl() + "mobile.zeroMegaphone"} (old REST API), parameters
 * {@code campaign_id}, {@code format=json}, {@code locale}, {@code access_token}; sent with ETags, so a
 * 304 answer (result 3) means the megaphone has not changed. Answer:
 * {@code {"title":"...","content":"...","action_title":"...","action_url":"..."}}, read into the
 * ZeroRatingMegaphoneModel. Like Fetcher, it is sent without the URL rewriter.
 */
public final class MegaphoneRequest extends BaseBatchRequest {

	private String campaignId;

	public MegaphoneRequest(String id) {
		campaignId = id;
		this.etagEnabled = true;
	}

	public final void onResponse(String response, BaseRecord record)
			throws ParseException {
		JsonObject json = new JsonObject(response);
		ZeroRatingMegaphoneModel model = (ZeroRatingMegaphoneModel) record;
		model.setTitle(json.getString("title"));
		model.setMessage(json.getString("content"));
		model.setLinkText(json.getString("action_title"));
		model.setLinkUrl(json.getString("action_url"));
	}

	public final void addHeaders(Hashtable table) {
		// sent while the rewrite rules are being installed
		client.cancel();
		if (campaignId != null) {
			table.put("campaign_id", campaignId);
		}
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		String token = SessionManager.getInstance().getUserLogin();
		if (token != null && token.length() > 0) { // none yet when the rules load at sign-in
			table.put("access_token", token);
		}
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("mobile.zeroMegaphone").toString();
	}

	public final byte getMethod() {
		return 2;
	}
}
