/*
 * Runs an FQL query for the user's messaging favorites. It fills a ContactList2 with up to 20 ids,
 * names and is_messenger_user flags, taken from the first result set in the reply.
 */
package unnamed;

import java.util.Hashtable;

public final class FriendsFqlRequest extends BaseBatchRequest {

    public void onResponse(String content, BaseRecord data) throws ParseException {
        final ContactList2 result = (ContactList2) data;
        final JsonObject json = new JsonObject(content);
        final JsonArray input = json.getJsonArray("data");
        // An empty data array returns before allocate is called, so the ContactList2 is left
        // unchanged.
        if (input.size() == 0) {
            return;
        }
        final JsonArray resultSet = input.getJsonObject(0).getJsonArray("fql_result_set");
        // The count is capped at 20: a result set of 35 entries fills 20 slots, and one of 7 fills
        // 7. allocate runs before the arrays are written and uses the same count as the loop
        // bound.
        final int total = Math.min(20, resultSet.size());
        result.allocate(total);
        for (int i = 0; i < Math.min(20, resultSet.size()); i++) {
            final JsonObject entry = resultSet.getJsonObject(i);
            // Index i of the ids, names and selected arrays describes the same user.
            result.getIds()[i] = entry.getLong("uid");
            result.getNames()[i] = entry.getString("name");
            result.getSelected()[i] = entry.getBoolean("is_messenger_user");
        }
    }

    public void addHeaders(Hashtable params) {
        final String version = Localizer.getCurrentBundle().name;
        params.put("locale", version);
        final String query = "{\"userinfo\":\"SELECT uid,name,is_messenger_user FROM user WHERE uid in (SELECT favorite_id FROM messaging_favorite WHERE uid=me() order by ordering asc)\"}";
        params.put("q", query);
        final SessionManager session = SessionManager.getInstance();
        params.put("access_token", session.getUserLogin());
    }

    public String getUrl() {
        return BoundsUtil.getGraphUrl() + "fql";
    }

    public byte getMethod() {
        return 2;
    }

}
