/*
 * Requests the 50x50 image of one graph node from the graphql endpoint and writes that image's URI
 * into the supplied record as its name.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class StickerImagesTask extends BaseBatchRequest {
	private String nodeId;

	public StickerImagesTask(String nodeId) {
		this.nodeId = nodeId;
	}

	public final void onResponse(String response, BaseRecord record) throws ParseException {
    	JsonObject object_storeItems = new JsonObject(response);
    	Enumeration e = object_storeItems.keys();

    	// Every top-level key is visited and each one overwrites the record's name, so with
    	// several nodes the last one enumerated wins. The record must be an ImageRecord.
    	while(e.hasMoreElements()) {
    		String K = (String) e.nextElement();
			JsonObject node = object_storeItems.getJsonObject(K);
			JsonObject sticker = node.getJsonObject("image");
			ImageRecord ir = (ImageRecord) record;
			ir.setName(sticker.getString("uri"));
    	}
	}

	public final void addHeaders(Hashtable headers) {
		headers.put("q", new StringBuffer("nodes(").append(nodeId).append("){image.size(50,50)}").toString());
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
		// Keyed by node id, so each node's request has its own suffix.
		return new StringBuffer("sticker_url_").append(nodeId).toString();
	}
}
