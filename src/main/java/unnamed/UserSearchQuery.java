/*
 * Searches users by free text for the composer and fills a GroupMembers with the matches.
 * addHeaders sends the query with a limit of 10 and a user-only filter. onResponse parses the
 * reply as a top-level JSON array and skips the logged-in user. It marks every other result as a
 * messenger user and flags it when the friendship status is "are_friends".
 */
package unnamed;

import java.util.Hashtable;

public final class UserSearchQuery extends BaseBatchRequest {
    private String query;

    public UserSearchQuery(String query) {
        this.query = query;
    }

    public final void onResponse(String response, BaseRecord data) {
        GroupMembers groupMembers = (GroupMembers) data;

        try {
            JsonArray results = new JsonArray(response);
            ObjectList members = new ObjectList();
            for (int i = 0; i < results.size(); i++) {
                JsonObject item = results.getJsonObject(i);
                UserModel user = new UserModel();
                user.setUserId(item.getString("uid"));
                // The logged-in user is left out of the results.
                if (user.getUserId() != SessionManager.getInstance().session.userLoggedInfo.getUserId()) {
                    user.setMessengerUser(true);
                    user.setFullName(item.getString("text"));
                    // Only the exact value "are_friends" sets the flag; any other status clears
                    // it.
                    user.setFlagged(item.getString("friendship_status").equals("are_friends"));
                    members.add(user);
                }
            }

            groupMembers.setMembers(members);
        } catch (Exception e) {
            groupMembers.setMembers(new ObjectList());
        }
    }

    public final void addHeaders(Hashtable params) {
        params.put("format", "json");
        params.put("context", "messenger_composer");
        params.put("query", query);
        params.put("limit", "10");
        params.put("method", "ubersearch.get");
        params.put("filter", "['user']");
        params.put("include_is_messenger_user", "1");
        params.put("locale", Localizer.getCurrentBundle().name);
        params.put("access_token", SessionManager.getInstance().getUserLogin());
    }

    public final String getUrl() {
        return BoundsUtil.getApiUrl() + "usersearch.get";
    }

    public final byte getMethod() {
        return 2;
    }

    public final String getSuffix() {
        return null;
    }
}
