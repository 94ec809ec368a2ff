/*
 * Lists the sticker packs available in the store, leaving out packs without a thumbnail URI and
 * packs whose id already appears among the tray-button ids of the supplied tabs model. Each
 * remaining pack becomes an entry holding its id, name, artist, price and thumbnail URI, in
 * response order.
 */
package unnamed;

import java.util.Hashtable;

public final class StorePacksTask extends BaseBatchRequest {

	/**
	 * May be null or hold no ids, in which case no pack is filtered out as already shown.
	 */
	private StickerTabsModel trayButtons;

    public StorePacksTask(StickerTabsModel trayButtonsModel) {
        // ETag use is on from construction.
        this.etagEnabled = true;
        this.trayButtons = trayButtonsModel;
    }

    public final void onResponse(String response, BaseRecord baseRecord) throws ParseException {
    	ItemGroup list = (ItemGroup) baseRecord;
    	JsonObject object_store = new JsonObject(response);
    	JsonObject object_viewer = object_store.getJsonObject("viewer");
    	JsonObject object_stickerStore = object_viewer.getJsonObject("sticker_store");
    	JsonObject object_availablePacks = object_stickerStore.getJsonObject("available_packs");
    	JsonArray nodes = object_availablePacks.getJsonArray("nodes");

    	// enableExtended is called before the empty check, so it applies to an empty result as
    	// well.
    	list.enableExtended();

    	if (nodes.size() == 0) {
    		list.setItems(new ObjectList());
    		return;
    	}

    	ObjectList collectionItems = new ObjectList(nodes.size());

        for (int i = 0; i < nodes.size(); i++) {
        	JsonObject node = nodes.getJsonObject(i);
            JsonObject image = node.getJsonObject("thumbnail_image");
            String uri = image.getString("uri") ;

    		// Packs with an empty thumbnail URI are skipped before any other field is read.
    		if (uri.length() == 0) {
    			continue;
    		} else {
    			LabeledEntry entry = new LabeledEntry();
                entry.setTitle(node.getString("id"));

                // packs already shown as tray buttons are skipped
                boolean isStickerPackAdded = false;

                if (this.trayButtons == null || this.trayButtons.getIds() == null) {
                    isStickerPackAdded = false;
                } else {
                	// Linear search over the tray ids with null slots skipped; one match is enough
                	// to drop the pack.
                	for (int j = 0; j < this.trayButtons.getIds().length; j++) {
				    	if (this.trayButtons.getIds()[j] != null && this.trayButtons.getIds()[j].equals(entry.getTitle())) {
				    		isStickerPackAdded = true;
				    		break;
				    	}
					}
                }

                if (isStickerPackAdded) {
                	continue;
                }

                entry.setLabel(node.getString("name"));
	    		entry.setSummary(node.getString("artist"));
	    		// The price is read as an int and stored as the entry's kind.
	    		entry.setKind(node.getInt("price"));
	    		entry.setDescription(node.getJsonObject("thumbnail_image").getString("uri"));
	    		collectionItems.add(entry);
    		}
        }

    	list.setItems(collectionItems);
    }

    public final void addHeaders(Hashtable headers) {
        headers.put("q", "viewer(){sticker_store{available_packs{nodes{id,thumbnail_image.size(50,50),name,artist,price}}}}");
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

    /**
     * The suffix includes the logged-in user's id, so it differs per user.
     */
    public final String getSuffix() {
        return new StringBuffer("stickerStore_list_")
                .append(SessionManager.getInstance().session.userLoggedInfo.getUserId())
                .toString();
    }
}
