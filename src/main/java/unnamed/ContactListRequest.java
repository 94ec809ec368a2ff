/*
 * Fetches the user's friends with an FQL query and keeps the raw JSON reply in result for the
 * caller to parse. A null cursor asks for the top 15 friends by rank. Any other cursor asks for
 * the next 50 friends with a larger uid, ordered by uid so that results can be paged.
 */
package unnamed;

import java.util.Hashtable;

public final class ContactListRequest extends BaseBatchRequest {

    public String result;

    private String cursor = null;

    public ContactListRequest(String cursor) {
        this.cursor = cursor;
    }

    public void onResponse(String content, BaseRecord data) {
        this.result = content;
    }

    public void addHeaders(Hashtable params) {
        final String version = Localizer.getCurrentBundle().name;
        params.put("locale", version);
        // Paging works because results are ordered by uid: passing the last uid of one page as the
        // cursor returns the following 50. The cursor is concatenated into the query unquoted, so
        // it has to be a numeric uid string.
        if (cursor != null) {
            final String query = "{\"userinfo\":\"SELECT uid,name,is_messenger_user FROM user WHERE (uid in (SELECT uid2 FROM friend WHERE uid1=me())) AND (uid > "
                    + cursor + ")  ORDER BY uid LIMIT 50 \"}";
            params.put("q", query);
        } else {
            final String query = "{\"userinfo\":\"SELECT uid,name,is_messenger_user FROM user WHERE uid in (SELECT uid2 FROM friend WHERE uid1=me() order by rank desc LIMIT 15)\"}";
            params.put("q", query);
        }
        final SessionManager session = SessionManager.getInstance();
        params.put("access_token", session.getUserLogin());
    }

    public String getUrl() {
        return BoundsUtil.getGraphUrl() + "fql";
    }

    public byte getMethod() {
        return 2;
    }

    /**
     * The suffix varies with the logged-in user, for example contact_list_42 for user id 42.
     */
    public String getSuffix() {
        final SessionManager session = SessionManager.getInstance();
        final long id = session.session.userLoggedInfo.getUserId();
        final String suffix = "contact_list_" + id;
        return suffix;
    }

}
