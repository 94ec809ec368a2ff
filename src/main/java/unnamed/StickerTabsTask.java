/*
 * Fetches the first three sticker tray packs and fills the tabs model with each pack's tray-button
 * image URI and id, paired by index.
 */
package unnamed;

import java.util.Hashtable;

public final class StickerTabsTask extends BaseBatchRequest {

	public StickerTabsTask() {
	}

	public final void onResponse(String response, BaseRecord baseRecord) throws ParseException {
    	StickerTabsModel list = (StickerTabsModel) baseRecord;
    	JsonObject object_response = new JsonObject(response);
    	JsonObject object_viewer = object_response.getJsonObject("viewer");
    	JsonObject object_stickerStore = object_viewer.getJsonObject("sticker_store");
    	JsonObject object_traysPacks = object_stickerStore.getJsonObject("tray_packs");
    	JsonArray nodes = object_traysPacks.getJsonArray("nodes");

    	// With no packs the model still gets three slots in each array, all empty strings.
    	if (nodes.size() == 0) {
    		list.setTabUrls(new String [] {"", "", ""});
    		list.setIds(new String [] {"", "", ""});

    		return;
    	}

		// Otherwise both arrays are sized to the packs returned, at most three; two packs give
		// arrays of length two. Each slot is filled through the model's getters.
		int length = Math.min(nodes.size(), 3);
    	list.setTabUrls(new String [length]);
		list.setIds(new String [length]);

        for (int i = 0; i < length; i++) {
        	JsonObject node = nodes.getJsonObject(i);
            list.getTabUrls()[i] = node.getJsonObject("tray_button").getJsonObject("normal").getString("uri");
            list.getIds()[i] = node.getString("id");
        }
	}

	public final void addHeaders(Hashtable headers) {
		headers.put("q", "viewer(){sticker_store{tray_packs.first(3){nodes{id,tray_button{normal.scale(1)}}}}}");
		headers.put("locale", Localizer.getCurrentBundle().name);
		headers.put("access_token", SessionManager.getInstance().getUserLogin());
	}

	public final String getUrl() {
        return new StringBuffer()
            .append(BoundsUtil.getGraphUrl()).append("graphql")
            .toString();
    }

    public final byte getMethod() {
        return 2;
    }

    public final String getSuffix() {
        return "sticker_tabs";
    }
}
