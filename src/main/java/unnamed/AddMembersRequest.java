/*
 * Builds a single-entry Graph API batch request that adds a list of users to a thread. addHeaders
 * puts the locale, access token and batch JSON into the request parameters. checkError looks for
 * an error only in the body of the first batch result, and a successful reply is otherwise ignored
 * by onResponse.
 */
package unnamed;

import java.util.Hashtable;

public final class AddMembersRequest extends BaseBatchRequest {

    private String threadId;

    private ObjectList userIds;

    public AddMembersRequest(String threadId, ObjectList userIds) {
        this.threadId = threadId;
        this.userIds = userIds;
    }

    /**
     * Parses the reply as a JSON array of batch results and returns an ApiError only when the
     * first result has a non-empty body that parses as an error. An empty array, a missing body or
     * an unparsable reply all return null, so they count as success.
     */
    public HttpErrorException checkError(String serverResponse) {
        try {
            final JsonArray batchResults = new JsonArray(serverResponse);
            if (batchResults.size() <= 0) {
                return null;
            }
            final JsonObject result = batchResults.getJsonObject(0);
            if (result == null) {
                return null;
            }
            final String body = result.getString("body");
            if (body == null || body.length() <= 0) {
                return null;
            }
            final ApiError error = ApiError.parse(body);
            if (error == null || !error.isError()) {
                return null;
            }
            return error;
        } catch (ParseException e) {
            return null;
        }
    }

    public void onResponse(String content, BaseRecord data) {
    }

    public void addHeaders(Hashtable params) {
        final String version = Localizer.getCurrentBundle().name;
        params.put("locale", version);
        final SessionManager session = SessionManager.getInstance();
        params.put("access_token", session.getUserLogin());
        final String id = UrlCodec.formEncode(threadId);
        // The batch body is a form-encoded string inside a JSON string, so the inner user objects
        // below need escaped quotes while the outer batch fields use plain ones. The thread id is
        // form-encoded and the user ids are not.
        String batch = "{\"method\":\"POST\",\"body\":\"format=json&id=" + id + "&to=[";
        // With two users A and B the loop yields
        // {\"type\":\"id\",\"id\":\"A\"},{\"type\":\"id\",\"id\":\"B\"}, with a comma only between
        // entries. An empty list yields to=[]. Every element must be a UserModel, or the cast
        // throws ClassCastException.
        for (int i = 0; i < userIds.size(); i++) {
            final UserModel user = (UserModel) userIds.get(i);
            batch = batch + "{\\\"type\\\":\\\"id\\\",\\\"id\\\":\\\"" + user.getUserId() + "\\\"}";
            if (i != userIds.size() - 1) {
                batch = batch + ",";
            }
        }
        final String lang = Localizer.getCurrentBundle().name;
        batch = batch + "]&locale=" + lang
                + "&fb_api_req_friendly_name=addMembers";
        batch = batch
                + "\",\"name\":\"add-members\",\"omit_response_on_success\":false,\"relative_url\":\"/participants\"}";
        batch = "[" + batch + "]";
        params.put("batch", batch);
    }

    public String getUrl() {
        return BoundsUtil.getGraphUrl();
    }

    public byte getMethod() {
        return 3;
    }

}
