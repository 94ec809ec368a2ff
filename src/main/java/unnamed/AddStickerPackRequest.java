/*
 * Builds a two-part Graph batch. The first sub-request adds a sticker pack to the user's
 * collection, and the second posts a list of pack ids to the sticker tray. The response is
 * ignored, so success is not checked here.
 */
package unnamed;

import java.util.Hashtable;

public final class AddStickerPackRequest extends BaseBatchRequest {

	private String[] packIds;
	private String packId;

	public AddStickerPackRequest(String i[], String id) {
		packIds = i;
		packId = id;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	/**
	 * The tray list holds packId first, then at most the first two entries of packIds, skipping
	 * null or empty ones. For example, packId "a" with packIds {"b", ""} gives ["a","b"].
	 */
	public final void addHeaders(Hashtable table) {
		JsonArray packIdsJson = new JsonArray();
		if (packId != null && packId.length() > 0)
			packIdsJson.add(packId);
		if (packIds != null) {
			if (packIds.length > 0 && packIds[0] != null
					&& packIds[0].length() > 0)
				packIdsJson.add(packIds[0]);
			if (packIds.length > 1 && packIds[1] != null
					&& packIds[1].length() > 0)
				packIdsJson.add(packIds[1]);
		}
		String escapedPacIds = packIdsJson.toString();
		// Quotes are escaped because the JSON array text is embedded inside the body string of the
		// second sub-request.
		escapedPacIds = BoundsUtil.replaceAll(escapedPacIds, "\"", "\\\"");
		String requests = (new StringBuffer())
				.append(
						"{\"method\":\"POST\",\"body\":\"pack_id=")
				.append(packId).append("&locale=").append(
						Localizer.getCurrentBundle().name).append(
						"\",\"name\":\"add-sticker-pack\",\"relative_url\":\"me/stickerpacks\"}")
				.toString();
		String traySub = (new StringBuffer())
				.append(
						"{\"method\":\"POST\",\"body\":\"pack_ids=")
				.append(escapedPacIds).append("&locale=").append(
						Localizer.getCurrentBundle().name).append(
						"\",\"relative_url\":\"me/sticker_tray_packs\"}")
				.toString();
		table.put("batch", (new StringBuffer()).append("[").append(
				requests).append(",").append(traySub).append("]")
				.toString());
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return BoundsUtil.getGraphUrl();
	}

	public final byte getMethod() {
		return 3;
	}
}
