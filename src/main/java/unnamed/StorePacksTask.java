package unnamed;

import java.util.Hashtable;

public final class StorePacksTask extends BaseRequest {

	private StickerTabsModel trayButtons;

    public StorePacksTask(StickerTabsModel trayButtonsModel) {
        this.etagEnabled = true;
        this.trayButtons = trayButtonsModel;
    }

    public final void onResponse(String response, BaseRecord baseRecord) throws ParseException {
    	ItemGroup list = (ItemGroup) baseRecord;
    	JsonObject object_store = new JsonObject(response);
    	JsonObject object_viewer = object_store.getObject("viewer");
    	JsonObject object_stickerStore = object_viewer.getObject("sticker_store");
    	JsonObject object_availablePacks = object_stickerStore.getObject("available_packs");
    	JsonArray nodes = object_availablePacks.getArray("nodes");

    	list.enableExtended();

    	if (nodes.size() == 0) {
    		list.setItems(new ObjectList());
    		return;
    	}

    	ObjectList collectionItems = new ObjectList(nodes.size());

        for (int i = 0; i < nodes.size(); i++) {
        	JsonObject node = nodes.getObject(i);
            JsonObject image = node.getObject("thumbnail_image");
            String uri = image.getString("uri") ;

    		if (uri.length() == 0) {
    			continue;
    		} else {
    			LabeledEntry entry = new LabeledEntry();
                entry.setId(node.getString("id"));

                // packs already shown as tray buttons are skipped
                boolean isStickerPackAdded = false;

                if (this.trayButtons == null || this.trayButtons.getIds() == null) {
                    isStickerPackAdded = false;
                } else {
                	for (int j = 0; j < this.trayButtons.getIds().length; j++) {
				    	if (this.trayButtons.getIds()[j] != null && this.trayButtons.getIds()[j].equals(entry.getId())) {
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
	    		entry.setKind(node.getInt("price"));
	    		entry.setImageUrl(node.getObject("thumbnail_image").getString("uri"));
	    		collectionItems.add(entry);
    		}
        }

    	list.setItems(collectionItems);
    }

    public final void addHeaders(Hashtable headers) {
        headers.put("q", "viewer(){sticker_store{available_packs{nodes{id,thumbnail_image.size(50,50),name,artist,price}}}}");
    	headers.put("locale", LanguageSettings.getLanguage().code);
		headers.put("access_token", AppContext.getInstance().getUserLogin());
    }

    public final String getUrl() {
		return new StringBuffer()
			.append(ApiConfig.getBaseUrl()).append("graphql")
			.toString();
	}

    public final byte getMethod() {
		return 2;
	}

    public final String getSuffix() {
        return new StringBuffer("stickerStore_list_")
                .append(AppContext.getInstance().session.id.getId())
                .toString();
    }
}
