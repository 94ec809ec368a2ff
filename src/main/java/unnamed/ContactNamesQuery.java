/*
 * Turns a list of contact ids into named users and adds them to the locally stored synced-user
 * set. The constructor takes the ids, and addHeaders turns them into a JSON "contact_ids" array
 * for a graphql request. onResponse reads each top-level key of the reply as one contact and
 * builds a UserModel from its structured name and represented profile id. It adds each user to a
 * SyncedUsers set loaded from storage, then saves that set once. onResponse clears the ids, so
 * getMode returns 0 afterwards.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ContactNamesQuery extends BaseBatchRequest {
    /**
     * Ids passed to the constructor; read by addHeaders and getMode, and set to null once a
     * response has been handled.
     */
    private ObjectList contactIds;

    public ContactNamesQuery(ObjectList ids) {
        contactIds = ids;
    }

    public final void onResponse(String response, BaseRecord data) throws ParseException {
        // After this, getMode returns 0 and addHeaders can no longer build its list, so headers
        // must be built before the response arrives.
        contactIds = null;
        JsonObject json = new JsonObject(response);
        Enumeration keys = json.keys();

        // Loading the stored set first means new users are merged into what is already saved
        // rather than replacing it.
        SyncedUsers syncedUsers = new SyncedUsers();
        syncedUsers.load();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            UserModel user = new UserModel();
            user.setFullName(json.getJsonObject(key).getJsonObject("structured_name").getString("text"));

            // The first name is a slice of the full name: text "Ana Lopez" with a first part at
            // offset 0, length 3 gives "Ana". A missing or empty parts array or an out-of-range
            // slice is swallowed, leaving the first name unset.
            try {
                JsonArray parts = json.getJsonObject(key).getJsonObject("structured_name").getJsonArray("parts");
                JsonObject firstPart = parts.getJsonObject(0);
                int offset = firstPart.getInt("offset");
                int length = firstPart.getInt("length");
                user.setFirstName(user.getFullName().substring(offset, offset + length));
            } catch (Exception ignored) {
            }

            user.setUserId(json.getJsonObject(key).getJsonObject("represented_profile").getString("id"));
            syncedUsers.addUser(user);
        }

        // Saved once after the loop, even when the reply has no keys.
        syncedUsers.saveAsync();
    }

    public final void addHeaders(Hashtable params) {
        params.put("query_id", "10152435354056729");
        String queryParams = "{\"contact_ids\":[";
        // Example: ids "1" and "2" give {"contact_ids":["1","2"]}. An empty list gives
        // {"contact_ids":[]}. The comma is left out after the last id.
        for (int i = 0; i < contactIds.size(); i++) {
            queryParams = queryParams + "\"" + contactIds.get(i) + "\"";
            if (i != contactIds.size() - 1) {
                queryParams = queryParams + ",";
            }
        }

        queryParams = queryParams + "]}";
        params.put("query_params", queryParams);
        params.put("locale", Localizer.getCurrentBundle().name);
        params.put("access_token", SessionManager.getInstance().getUserLogin());
    }

    public final byte getMode() {
        // Both a null list (after onResponse) and an empty one return 0; otherwise the base class
        // decides.
        if (contactIds == null || contactIds.size() == 0) {
            return 0;
        } else {
            return super.getMode();
        }
    }

    public final String getUrl() {
        return BoundsUtil.getGraphUrl() + "graphql";
    }

    public final byte getMethod() {
        return 2;
    }
}
