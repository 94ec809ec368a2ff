/*
 * Loads one page of sticker tray packs, where a page is a single pack with its stickers, using
 * cursor paging. Pages 0 and 1 store their response's end cursor in a static table shared by all
 * instances, and addHeaders for page n reads the cursor stored at index n. run therefore first
 * fetches any earlier page whose cursor is still unknown. resetCursors clears the shared table.
 */
package unnamed;

import java.util.Hashtable;

public final class StickerListTask extends BaseBatchRequest {
	private int page;
	private String cursor;
	private String[] cursors;
	/**
	 * Index n holds the cursor that opens page n; index 0 is never set because page 0 needs none.
	 */
	private static String[] pageCursors = new String[3];

	public final void setCursors(String [] cursors) {
		// Used only as this.cursor during prerequisite fetches, which changes getSuffix for them;
		// must be set before run when page 1 or 2 lacks its cursor.
		this.cursors = cursors;
	}

	public static void resetCursors() {
		pageCursors = new String[3];
	}

	public StickerListTask(int page, String cursor) {
		this.page = page;
		this.cursor = cursor;
	}

	public final void onResponse(String response, BaseRecord record) throws ParseException {
    	ItemGroup list = (ItemGroup) record;
    	JsonObject object = new JsonObject(response);
    	JsonObject object_viewer = object.getJsonObject("viewer");
    	JsonObject object_stickerStore = object_viewer.getJsonObject("sticker_store");
    	JsonObject object_traysPacks = object_stickerStore.getJsonObject("tray_packs");

    	// Page 0's end cursor opens page 1 and page 1's opens page 2; other pages store nothing.
    	if (this.page == 0) {
			JsonObject object_pageInfo = object_traysPacks.getJsonObject("page_info");
			String endCursor = object_pageInfo.getString("end_cursor");

			pageCursors[1] = endCursor;
		}

		if (this.page == 1) {
			JsonObject object_pageInfo = object_traysPacks.getJsonObject("page_info");
			String endCursor = object_pageInfo.getString("end_cursor");

			pageCursors[2] = endCursor;
		}

    	JsonArray nodes = object_traysPacks.getJsonArray("nodes");

    	// An empty page yields an empty item list and leaves the title unchanged.
    	if (nodes.size() == 0) {
    		list.setItems(new ObjectList());
        	return;
        }

    	// Only the first pack is read: its id becomes the group title, and each sticker becomes an
    	// entry titled with its id and described by its preview URI.
    	JsonObject node = nodes.getJsonObject(0);

		list.setTitle(node.getString("id"));
		JsonObject object_stickers = node.getJsonObject("stickers");
		JsonArray array_nodes = object_stickers.getJsonArray("nodes");
		ObjectList items = new ObjectList(array_nodes.size());

		for (int i = 0; i < array_nodes.size(); i++) {
            JsonObject sticker = array_nodes.getJsonObject(i);
            TitledEntry entry = new TitledEntry();

            entry.setTitle(sticker.getString("id"));
            entry.setDescription(sticker.getJsonObject("preview_image").getString("uri"));
            items.add(entry);
        }

		list.setItems(items);
	}

	// Earlier pages are loaded first so that the cursor of the requested page is known.
	public final byte run(BaseRecord baseRecord) {
		if (this.page == 0) {
			return super.run(baseRecord);
		} else if(this.page == 1) {
			if(pageCursors[1] == null) {
				int page = this.page;
				String cursor = this.cursor;
				// Page, cursor and cache flag are saved and restored around the prerequisite fetch
				// because addHeaders and getSuffix read these fields during it.
				boolean uncached = this.forceRefresh;
				this.forceRefresh = true; // from the server: a page in the record cache holds no cursor
				this.page = 0;
				this.cursor = cursors[0];
				// A throwaway group receives the page-0 items; what is needed is the cursor
				// onResponse stores.
				super.run(new ItemGroup(getSuffix()));
				this.page = page;
				this.cursor = cursor;
				this.forceRefresh = uncached;
			}

			return super.run(baseRecord);
		} else if(this.page == 2) {
			if(pageCursors[2] == null) {
				int page = this.page;
				String cursor = this.cursor;
				boolean uncached = this.forceRefresh;
				this.forceRefresh = true; // from the server: a page in the record cache holds no cursor

				// Page 0 is fetched only when page 1's cursor is also unknown. Example: after
				// resetCursors, requesting page 2 runs page 0, then page 1, then page 2.
				if(pageCursors[1] == null) {
					this.page = 0;
					this.cursor = cursors[0];
					super.run(new ItemGroup(getSuffix()));
				}

				this.page = 1;
				this.cursor = cursors[1];
				super.run(new ItemGroup(getSuffix()));

				this.page = page;
				this.cursor = cursor;
				this.forceRefresh = uncached;
			}

			return super.run(baseRecord);
		} else {
			return super.run(baseRecord);
		}
	}

	public final void addHeaders(Hashtable headers) {
		// Page 0 asks for the first pack, and later pages ask for the first pack after the stored
		// cursor. Each query also requests page_info.end_cursor.
		if (this.page == 0) {
			headers.put("q", "viewer(){sticker_store{tray_packs.first(1){nodes{id,stickers{nodes{id,preview_image.scale(1).media_type(image/png).size(50)}}}, page_info{end_cursor}}}}");
		} else {
			headers.put("q", new StringBuffer("viewer(){sticker_store{tray_packs.after(").append(pageCursors[this.page]).append(").first(1){nodes{id,stickers{nodes{id,preview_image.scale(1).media_type(image/png).size(50)}}}, page_info{end_cursor}}}}").toString());
		}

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
     * Depends on the current cursor, so pages with different cursors get different suffixes.
     */
    public final String getSuffix() {
        return new StringBuffer("sticker_list_")
                .append(cursor)
                .toString();
    }

}
