/*
 * Removes the logged-in user from a conversation's participants with one Graph batch call and
 * reads the batch answer for an error. The request keeps the conversation it was built with.
 * addHeaders builds the locale, access token and batch parameters. getUrl points the request at
 * the Graph root. checkError looks only at the first batch result.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Leaves a group conversation: removes the logged-in user from the thread's
 * participants, the reverse of AddMembersRequest.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getGraphUrl()} (Graph batch), parameter {@code batch} =
 * {@code [{"method":"DELETE","body":"format=json&id=<tid>&to=[{"type":"id","id":"<my uid>"}]&locale=..
 * &fb_api_req_friendly_name=removeMembers","name":"remove-members","omit_response_on_success":false,
 * "relative_url":"/participants"}]}, plus {@code locale} and {@code access_token}. Only the body of the
 * first answer is checked for an error.
 */
public final class ArchiveThreadRequest extends BaseBatchRequest {

    private Conversation thread;

    public ArchiveThreadRequest(Conversation thread) {
        this.thread = thread;
    }

    /**
     * Returns null when the array is empty, when the first entry or its body is missing, or when
     * the body holds no error. A response that is not a JSON array falls back to the base class
     * check.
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
            return super.checkError(serverResponse);
        }
    }

    /**
     * Nothing is read from a successful answer.
     */
    public void onResponse(String content, BaseRecord data) {
    }

    public void addHeaders(Hashtable params) {
        final String lang = Localizer.getCurrentBundle().name;
        params.put("locale", lang);
        final SessionManager session = SessionManager.getInstance();
        params.put("access_token", session.getUserLogin());
        // The conversation's title serves as the thread id, form-encoded because it goes inside
        // the batch body string.
        final String id = UrlCodec.formEncode(thread.getTitle());
        final long me = session.session.loggedUserLogin.getUid();
        // The "to" list is JSON nested inside the body string, so its quotes are escaped; uid 5
        // gives to=[{\"type\":\"id\",\"id\":\"5\"}].
        String batch = "{\"method\":\"DELETE\",\"body\":\"format=json&id=" + id + "&to=["
                + "{\\\"type\\\":\\\"id\\\",\\\"id\\\":\\\"" + me + "\\\"}";
        batch = batch + "]&locale=" + lang
                + "&fb_api_req_friendly_name=removeMembers";
        batch = batch
                + "\",\"name\":\"remove-members\",\"omit_response_on_success\":false,\"relative_url\":\"/participants\"}";
        // The single operation is wrapped in brackets, since the batch parameter must be a JSON
        // array.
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
